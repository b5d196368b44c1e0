// Stand-in for the app's own backend: accounts, sign-up and log-in, profile changes, settings, the app's version.
package server;

import com.alibaba.fastjson.JSONObject;

final class UserApi {

    private UserApi() {
    }

    static void register(SportServer server) {
        server.on("user/phoneIsRegistered", "该手机号已注册",
                call -> String.valueOf(server.find("users", "phone", call.get("phone")) != null));
        server.on("user/register", "注册成功", call -> {
            if (call.get("phone").isEmpty() || server.find("users", "phone", call.get("phone")) != null) {
                throw new SportServer.Refusal("该手机号已注册");
            }
            JSONObject user = newUser(server, call);
            user.put("phone", call.get("phone"));
            user.put("userName", call.get("phone"));
            user.put("password", call.get("password"));
            return user.getString("userId");
        });
        server.on("user/thirdPartyRegister", "注册成功", call -> {
            if (call.get("registerId").isEmpty() || byAccount(server, call.get("registerId")) != null) {
                throw new SportServer.Refusal("该账号已注册");
            }
            JSONObject user = newUser(server, call);
            user.put("registerId", call.get("registerId"));
            user.put("platform", call.get("platform"));
            return user.getString("userId");
        });
        server.on("user/thirdPartyIsRegistered", "", call -> {
            JSONObject user = call.get("registerId").isEmpty() ? null : byAccount(server, call.get("registerId"));
            return user == null ? "" : user.getString("userId");
        });
        server.on("user/login", "登录成功", call -> {
            JSONObject user = server.find("users", "phone", call.get("phone"));
            if (user == null) {
                throw new SportServer.Refusal("该手机号未注册");
            }
            if (!call.get("password").equalsIgnoreCase(user.getString("password"))) {
                throw new SportServer.Refusal("密码错误");
            }
            return shown(user);
        });
        server.on("user/resetPwd", "密码重置成功", call -> {
            JSONObject user = server.find("users", "phone", call.get("phone"));
            if (user == null) {
                throw new SportServer.Refusal("该手机号未注册");
            }
            user.put("password", call.get("password"));
            return "";
        });
        server.on("user/fetchUserInfo", "", call -> shown(user(server, call.get("userId"))));
        // the log-out sends registrationId instead, which clears the push id
        server.on("user/registerPush", "", call -> {
            user(server, call.get("userId")).put("pushId", call.get("registrationid"));
            return "";
        });
        server.on("user/fetchSettingInfo", "", call -> SettingApi.settings(server, call.get("userId")));
        server.on("version/getVersion", "", call -> {
            JSONObject version = server.object("version");
            // an update only where the stored version is newer than the caller's
            if (version.getString("versionNum") == null || compare(version.getString("versionNum"), call.get("versionNum")) <= 0) {
                return "";
            }
            return version;
        });
        // the profile screen sends one changed field at a time, a new head picture as a file
        server.on("user/modifyInfo", "修改成功", call -> {
            JSONObject user = user(server, call.get("userId"));
            for (String name : new String[]{"nickName", "sign", "birthday", "height", "weight", "fatRatio"}) {
                if (call.params.containsKey(name)) {
                    user.put(name, call.get(name));
                }
            }
            if (call.params.containsKey("sexCode")) {
                user.put("sexCode", call.get("sexCode").equals("2") ? "2" : "1");
                user.put("sexName", call.get("sexCode").equals("2") ? "女" : "男");
            }
            if (call.files.containsKey("head")) {
                user.put("headUrl", server.keep(call.files.get("head")));
            }
            return "";
        });
    }

    /** Compares versions such as 1.10 and 1.9 part by part, as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(number(i < x.length ? x[i] : ""), number(i < y.length ? y[i] : ""));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** The user who signed up with the third-party account REGISTERID or has bound it (accounts: platform to id), or null. */
    static JSONObject byAccount(SportServer server, String registerId) {
        for (Object row : server.list("users")) {
            JSONObject user = (JSONObject) row;
            JSONObject accounts = user.getJSONObject("accounts");
            if (registerId.equals(user.getString("registerId")) || accounts != null && accounts.containsValue(registerId)) {
                return user;
            }
        }
        return null;
    }

    /** A new ordinary user from the profile the sign-up sends, stored. */
    private static JSONObject newUser(SportServer server, SportServer.Call call) {
        JSONObject user = new JSONObject(true);
        user.put("userId", server.newId());
        user.put("nickName", call.get("nickName"));
        user.put("headUrl", call.files.containsKey("head") ? server.keep(call.files.get("head")) : "");
        user.put("roleId", "1");
        user.put("sexCode", call.get("sexCode").equals("2") ? "2" : "1");
        user.put("sexName", call.get("sexCode").equals("2") ? "女" : "男");
        for (String name : new String[]{"height", "weight", "birthday"}) {
            user.put(name, call.get(name));
        }
        user.put("fatRatio", call.get("fatRadio"));
        user.put("sign", "");
        user.put("privacy", "1");
        user.put("testScore", "");
        server.list("users").add(user);
        return user;
    }

    /** The stored user USERID, or a refusal. */
    static JSONObject user(SportServer server, String userId) {
        JSONObject user = server.find("users", "userId", userId);
        if (user == null) {
            throw new SportServer.Refusal("用户不存在");
        }
        return user;
    }

    /** What others may see of USER: its AccountInfo fields, without the secrets. */
    static JSONObject shown(JSONObject user) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(user);
        shown.remove("password");
        shown.remove("registerId");
        shown.remove("accounts");
        shown.remove("pushId");
        return shown;
    }
}
