// Stand-in for the app's own backend: settings: the user's setting switches, privacy, feedback, account binding, password change.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class SettingApi {

    private static final List<String> SWITCHES = Arrays.asList("receiveNewMsg", "fansNotify", "commentNotify",
            "praiseNotify", "venueNotify", "platformNotify");

    private SettingApi() {
    }

    static void register(SportServer server) {
        server.on("user/modifySettingInfo", "设置成功", call -> {
            JSONObject user = UserApi.user(server, call.get("userId"));
            JSONObject settings = settings(server, user.getString("userId"));
            if (call.params.containsKey("privacy")) {
                if (!Arrays.asList("0", "1", "2").contains(call.get("privacy"))) {
                    throw new SportServer.Refusal("隐私设置有误");
                }
                settings.put("privacy", Integer.parseInt(call.get("privacy")));
                user.put("privacy", call.get("privacy"));
            }
            for (String name : SWITCHES) {
                if (call.params.containsKey(name)) {
                    settings.put(name, "1".equals(call.get(name)));
                }
            }
            return "";
        });

        server.on("user/feedBack", "感谢你的反馈", call -> {
            UserApi.user(server, call.get("userId"));
            if (call.get("content").trim().isEmpty()) {
                throw new SportServer.Refusal("请输入反馈内容");
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", call.get("userId"));
            row.put("content", call.get("content"));
            server.list("feedbacks").add(row);
            return "";
        });

        server.on("user/bindUserAccount", "绑定成功", call -> {
            JSONObject user = UserApi.user(server, call.get("userId"));
            String registerId = call.get("registerId");
            if (!registerId.isEmpty()) {
                String flag = call.get("platform").equals("qq") ? "bindQQ" : call.get("platform").equals("wechat")
                        ? "bindWechat" : call.get("platform").equals("weibo") ? "bindWeibo" : null;
                if (flag == null) {
                    throw new SportServer.Refusal("不支持的第三方平台");
                }
                JSONObject other = UserApi.byAccount(server, registerId);
                if (other != null && other != user) {
                    throw new SportServer.Refusal("该账号已绑定其他用户");
                }
                // each platform's account is kept on its own, so binding one leaves the others
                if (user.getJSONObject("accounts") == null) {
                    user.put("accounts", new JSONObject(true));
                }
                user.getJSONObject("accounts").put(call.get("platform"), registerId);
                settings(server, user.getString("userId")).put(flag, true);
                return "";
            }
            if (!call.get("phone").matches("1\\d{10}")) {
                throw new SportServer.Refusal("请输入正确的手机号");
            }
            JSONObject other = server.find("users", "phone", call.get("phone"));
            if (other != null && other != user) {
                throw new SportServer.Refusal("该手机号已被注册");
            }
            user.put("phone", call.get("phone"));
            if (!call.get("passWord").isEmpty()) {
                user.put("password", call.get("passWord"));
            }
            return "";
        });

        server.on("user/resetPassword", "密码修改成功", call -> {
            JSONObject user = UserApi.user(server, call.get("userId"));
            if (!call.get("oldPwd").equals(user.getString("password"))) {
                throw new SportServer.Refusal("原密码错误");
            }
            user.put("password", call.get("newPwd"));
            return "";
        });
    }

    /** The settings row of USERID, added with the defaults on first use. */
    static JSONObject settings(SportServer server, String userId) {
        JSONObject row = server.find("settings", "userId", userId);
        if (row == null) {
            row = new JSONObject(true);
            row.put("userId", userId);
            row.put("privacy", 1);
            for (String name : SWITCHES) {
                row.put(name, true);
            }
            for (String name : new String[]{"bindWechat", "bindQQ", "bindWeibo"}) {
                row.put(name, false);
            }
            server.list("settings").add(row);
        }
        return row;
    }
}
