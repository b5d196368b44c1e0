// Stand-in for the app's own backend, which can't be had: a small working server on the JDK's HTTPS
// server and fastjson. Its key, in tls.p12, is made for the host names of stubs/hosts; trust.p12 holds
// its certificate for the clients to trust. Every call is a POST to /app/<path>; parameters come from the query, a form
// body or a multipart body alike; the answer is HTTP 200 with {"code","msg","data","total"}, data a
// string holding JSON or a value. State lives in memory while it runs, starting from seed/*.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SportServer {

    public static final int PORT = 9981;
    /** Where media that this server hands out are fetched from. */
    public static final String MEDIA_URL = "https://api.sportapp.example:" + PORT + "/media/";
    /** The password of tls.p12 and trust.p12. */
    public static final char[] KEY_PASSWORD = "sport-stand-in".toCharArray();

    /** One call: its path and its parameters (the first value of each name) and uploaded files. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Call(String path) {
            this.path = path;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null || value.equals("null") ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A refusal: its text goes out in msg and data, with code 1. */
    public static class Refusal extends RuntimeException {
        public Refusal(String text) {
            super(text);
        }
    }

    public interface Route {
        /** Answers data (a String, a number, a JSON value or a {@link Page}); throws a {@link Refusal}. */
        Object handle(Call call);
    }

    /** A page of a list, with the size of the whole list as total. */
    public static class Page {
        final List<?> rows;
        final int total;

        public Page(List<?> all, Call call) {
            int size = Math.max(1, call.getInt("pageSize", 10));
            int page = Math.max(1, call.getInt("page", 1));
            int from = Math.min(all.size(), (page - 1) * size);
            rows = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
            total = all.size();
        }
    }

    private final HttpsServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> messages = new HashMap<>();
    /** Named collections of the state, seeded from seed/NAME.json. */
    private final Map<String, Object> state = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Where seed/ and media/ are. */
    final File home;
    private int nextId = 1000;

    public SportServer(File home, int port) throws IOException {
        this.home = home;
        File[] seeds = new File(home, "seed").listFiles();
        if (seeds != null) {
            for (File seed : seeds) {
                String name = seed.getName().replaceFirst("\\.json$", "");
                state.put(name, JSON.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
            }
        }
        Apis.register(this);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls(new File(home, "tls.p12"))));
        // one thread: calls are served one after another, so the state needs no locks
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.createContext("/", this::serve);
    }

    /** TLS with the key in FILE. */
    private static SSLContext tls(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEY_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts a server on port 9981 with the seed beside this file (stubs/server). */
    public static SportServer start() throws IOException {
        SportServer server = new SportServer(new File(System.getProperty("sport.server.home", "stubs/server")), PORT);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Sport server stand-in on port " + PORT);
    }

    /** Serves PATH (after /app/) with ROUTE; a success answers MESSAGE in msg. */
    public void on(String path, String message, Route route) {
        routes.put(path, route);
        messages.put(path, message);
    }

    public JSONArray list(String name) {
        Object list = state.get(name);
        if (list == null) {
            list = new JSONArray();
            state.put(name, list);
        }
        return (JSONArray) list;
    }

    public JSONObject object(String name) {
        Object object = state.get(name);
        if (object == null) {
            object = new JSONObject();
            state.put(name, object);
        }
        return (JSONObject) object;
    }

    /** The first row of the named list whose KEY equals VALUE, or null. */
    public JSONObject find(String name, String key, String value) {
        for (Object row : list(name)) {
            if (value.equals(((JSONObject) row).getString(key))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    public String keep(byte[] file) {
        String name = "upload" + newId() + ".jpg";
        uploads.put(name, file);
        return MEDIA_URL + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.startsWith("/media/") || path.startsWith("/app/page/")) {
                // pages the app shows in a WebView (/app/page/x.html) are kept in media/ too
                media(exchange, path.replaceFirst("^/(media|app/page)/", ""));
                return;
            }
            Call call = new Call(path.replaceFirst("^/app/", ""));
            parseForm(call, exchange.getRequestURI().getRawQuery());
            readBody(call, exchange);
            JSONObject answer = new JSONObject(true);
            Route route = routes.get(call.path);
            try {
                if (route == null) {
                    throw new Refusal("没有这个接口: " + call.path);
                }
                Object data = route.handle(call);
                answer.put("code", 0);
                answer.put("msg", messages.get(call.path));
                if (data instanceof Page) {
                    answer.put("data", JSON.toJSONString(((Page) data).rows));
                    answer.put("total", String.valueOf(((Page) data).total));
                } else {
                    answer.put("data", data == null ? "" : data instanceof String ? data : JSON.toJSONString(data));
                    answer.put("total", data instanceof List ? String.valueOf(((List<?>) data).size()) : "0");
                }
            } catch (Refusal refusal) {
                answer.put("code", 1);
                answer.put("msg", refusal.getMessage());
                answer.put("data", refusal.getMessage());
                answer.put("total", "0");
            }
            send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void media(HttpExchange exchange, String name) throws IOException {
        byte[] body = uploads.get(name);
        File file = new File(home, "media/" + name);
        if (body == null && !name.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, name.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream", body);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(Call call, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!call.params.containsKey(name)) {
                call.params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readBody(Call call, HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        byte[] body = buffer.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(call, body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            parseForm(call, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Call call, byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headersStart = start + mark.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, mark, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                call.files.put(name, content);
            } else if (!call.params.containsKey(name)) {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
