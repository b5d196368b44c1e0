// Stand-in for the app's own backend: accounts, sign-up and log-in, settings, the app's version.
package server;

import com.alibaba.fastjson.JSONObject;

final class UserApi {

    private UserApi() {
    }

    static void register(SportServer server) {
        server.on("version/getVersion", "", call -> {
            JSONObject version = server.object("version");
            // an update only where the stored version differs from the caller's
            if (version.getString("versionNum") == null || version.getString("versionNum").equals(call.get("versionNum"))) {
                return "";
            }
            return version;
        });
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
        shown.remove("pushId");
        return shown;
    }
}
