// Stand-in for the app's own backend: accounts, sign-up and log-in, settings, the app's version.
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
            if (call.get("registerId").isEmpty() || server.find("users", "registerId", call.get("registerId")) != null) {
                throw new SportServer.Refusal("该账号已注册");
            }
            JSONObject user = newUser(server, call);
            user.put("registerId", call.get("registerId"));
            user.put("platform", call.get("platform"));
            return user.getString("userId");
        });
        server.on("user/thirdPartyIsRegistered", "", call -> {
            JSONObject user = call.get("registerId").isEmpty() ? null : server.find("users", "registerId", call.get("registerId"));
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
            // an update only where the stored version differs from the caller's
            if (version.getString("versionNum") == null || version.getString("versionNum").equals(call.get("versionNum"))) {
                return "";
            }
            return version;
        });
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
        shown.remove("pushId");
        return shown;
    }
}
