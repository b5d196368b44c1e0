// Stand-in for the app's own backend: follows and fans, coaches to follow, profiles' dynamics, health archives, coach
// introductions, a user's messages.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PeopleApi {

    private PeopleApi() {
    }

    static void register(SportServer server) {
        server.on("attention/addAttention", "关注成功", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            String attentionId = UserApi.user(server, call.get("attentionId")).getString("userId");
            if (userId.equals(attentionId)) {
                throw new SportServer.Refusal("不能关注自己");
            }
            if (follow(server, userId, attentionId) != null) {
                throw new SportServer.Refusal("您已经关注了TA");
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", userId);
            row.put("attentionId", attentionId);
            row.put("createTime", DynamicApi.now());
            server.list("attentions").add(row);
            return "";
        });
        server.on("attention/delAttention", "取消关注成功", call -> {
            JSONObject row = follow(server, call.get("userId"), call.get("attentionId"));
            if (row == null) {
                throw new SportServer.Refusal("您还没有关注TA");
            }
            server.list("attentions").remove(row);
            return "";
        });
        // whom the owner follows (MyAttend) or who follows the owner (MyFans), newest first, with
        // flags seen from the viewer (isForMe); the own list sends only isForMe
        server.on("user/fetchAttentionPersonEntitys", "查询成功", call -> {
            String viewer = call.get("isForMe");
            String owner = UserApi.user(server, call.get("userId").isEmpty() ? viewer : call.get("userId")).getString("userId");
            boolean fans = "MyFans".equals(call.get("searchType"));
            List<JSONObject> people = new ArrayList<>();
            JSONArray follows = server.list("attentions");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JSONObject row = follows.getJSONObject(i);
                JSONObject person = server.find("users", "userId", row.getString(fans ? "userId" : "attentionId"));
                if (owner.equals(row.getString(fans ? "attentionId" : "userId")) && person != null) {
                    String id = person.getString("userId");
                    JSONObject entity = new JSONObject(true);
                    entity.put("attentionUserId", id);
                    entity.put("attentionUserRoleId", person.getString("roleId"));
                    entity.put("userNickName", person.getString("nickName"));
                    entity.put("userHeadUrl", person.getString("headUrl"));
                    entity.put("isAttention", follow(server, viewer, id) != null);
                    entity.put("attentionMine", follow(server, id, viewer) != null);
                    people.add(entity);
                }
            }
            return new SportServer.Page(people, call);
        });
        // coaches to follow: those of the gyms nearest the caller, each once, with its gym
        server.on("dynamic/fetchNearCoachs", "查询成功", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            List<JSONObject> coaches = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (JSONObject venue : VenueApi.nearest(server, VenueApi.coordinate(call, "latitude"), VenueApi.coordinate(call, "longitude"))) {
                for (Object coachId : (List<?>) venue.getOrDefault("coaches", new ArrayList<>())) {
                    JSONObject coach = server.find("users", "userId", String.valueOf(coachId));
                    if (coach != null && !userId.equals(coachId) && !seen.contains(coachId)) {
                        seen.add(coachId);
                        JSONObject row = new JSONObject(true);
                        row.put("user", UserApi.shown(coach));
                        row.put("venueName", venue.getString("venueName"));
                        row.put("isAttention", follow(server, userId, (String) coachId) != null);
                        coaches.add(row);
                    }
                }
            }
            return new SportServer.Page(coaches, call);
        });
        // the user's messages, newest first; reading them marks them read
        server.on("user/fetchUserMsgEntitys", "查询成功", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            List<JSONObject> messages = messages(server, userId);
            server.object("messagesRead").put(userId, messages.isEmpty() ? "" : messages.get(0).getString("time"));
            return new SportServer.Page(messages, call);
        });
        server.on("user/fetchUnreadMsgCount", "", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            String read = server.object("messagesRead").getString(userId);
            return String.valueOf(messages(server, userId).stream()
                    .filter(message -> read == null || message.getString("time").compareTo(read) > 0).count());
        });
        server.on("mine/fetchAttentionFans", "查询成功", call -> {
            String owner = UserApi.user(server, call.get("userId")).getString("userId");
            int attention = 0;
            int fans = 0;
            for (Object row : server.list("attentions")) {
                attention += owner.equals(((JSONObject) row).getString("userId")) ? 1 : 0;
                fans += owner.equals(((JSONObject) row).getString("attentionId")) ? 1 : 0;
            }
            JSONObject counts = new JSONObject(true);
            counts.put("attention", String.valueOf(attention));
            counts.put("fans", String.valueOf(fans));
            counts.put("isAttention", follow(server, call.get("isForMe"), owner) != null);
            return counts;
        });
        // the owner's dynamics newest first: newer than latestTime (the first one sent) or older
        // than lastTime, at most pageSize
        server.on("mine/fetchUserDynamics", "查询成功", call -> {
            String owner = UserApi.user(server, call.get("userId")).getString("userId");
            String latest = call.get("latestTime");
            String last = call.get("lastTime");
            List<JSONObject> found = new ArrayList<>();
            JSONArray dynamics = server.list("dynamics");
            for (int i = dynamics.size() - 1; i >= 0; i--) {
                JSONObject dynamic = dynamics.getJSONObject(i);
                String time = dynamic.getString("createTime");
                if (owner.equals(dynamic.getString("userId")) && (latest.isEmpty() || time.compareTo(latest) > 0)
                        && (last.isEmpty() || time.compareTo(last) < 0)) {
                    found.add(dynamic);
                }
            }
            found.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
            JSONArray page = new JSONArray();
            for (JSONObject dynamic : found.subList(0, Math.min(found.size(), Math.max(1, call.getInt("pageSize", 9))))) {
                JSONObject cell = new JSONObject(true);
                cell.put("dynamicId", dynamic.getString("dynamicId"));
                cell.put("time", dynamic.getString("createTime"));
                cell.put("imageUrl", dynamic.getString("thumbnail"));
                page.add(cell);
            }
            return page;
        });
        // the newest full physical test of the user (a reports row made by physicalTest/getNearReport) as an ArchiveBean
        server.on("mine/fetchUserHealthArchives", "查询成功", call -> {
            JSONObject user = UserApi.user(server, call.get("userId"));
            JSONObject test = null;
            for (Object row : server.list("reports")) {
                JSONObject report = (JSONObject) row;
                if (user.getString("userId").equals(report.getString("userId")) && report.containsKey("testResultId")) {
                    test = report;
                }
            }
            if (test == null) {
                throw new SportServer.Refusal("暂无健康档案");
            }
            JSONObject archive = new JSONObject(true);
            for (String key : new String[]{"testResultId", "bmi", "overallEval", "totalScore"}) {
                archive.put(key, test.getString(key));
            }
            archive.put("height", test.getString("height") + "cm");
            archive.put("weight", test.getString("weight") + "kg");
            archive.put("fatRatio", user.getString("fatRatio"));
            JSONObject scores = new JSONObject(true);
            JSONArray list = new JSONArray();
            for (String name : new String[]{"pulmonary", "grip", "jump", "balance", "sar", "sitUps", "steps", "bmi"}) {
                String score = test.getJSONObject("scores").getString(name);
                scores.put(name, score == null ? "0" : score);
                if (score != null && !name.equals("bmi")) {
                    JSONObject evaluation = new JSONObject(true);
                    evaluation.put("name", name);
                    evaluation.put("score", score);
                    evaluation.put("data", test.getJSONObject("values").getString(name));
                    list.add(evaluation);
                }
            }
            archive.put("scoreEntity", scores);
            archive.put("list", list);
            return archive;
        });
        // a coach's qualification and introduction (seed/coaches.json); nothing when none is stored
        server.on("user/fetchCoachIntroduce", "查询成功", call -> {
            JSONObject coach = server.find("coaches", "coachId", UserApi.user(server, call.get("coachId")).getString("userId"));
            return coach == null ? "" : coach;
        });
    }

    /** What others did to USERID as the app's NotifyBeans: comments on its dynamics and replies to it, praises, follows. */
    private static List<JSONObject> messages(SportServer server, String userId) {
        List<JSONObject> messages = new ArrayList<>();
        for (Object row : server.list("comments")) {
            JSONObject comment = (JSONObject) row;
            JSONObject dynamic = server.find("dynamics", "dynamicId", comment.getString("dynamicId"));
            boolean reply = userId.equals(comment.getString("responseUserId"));
            if (dynamic != null && !userId.equals(comment.getString("userId")) && (reply || userId.equals(dynamic.getString("userId")))) {
                messages.add(message(server, comment, (reply ? "回复了你：" : "评论了你的动态：") + comment.getString("content")));
            }
        }
        for (Object row : server.list("praises")) {
            JSONObject dynamic = server.find("dynamics", "dynamicId", ((JSONObject) row).getString("dynamicId"));
            if (dynamic != null && userId.equals(dynamic.getString("userId")) && !userId.equals(((JSONObject) row).getString("userId"))) {
                messages.add(message(server, (JSONObject) row, "赞了你的动态"));
            }
        }
        for (Object row : server.list("attentions")) {
            if (userId.equals(((JSONObject) row).getString("attentionId"))) {
                messages.add(message(server, (JSONObject) row, "关注了你"));
            }
        }
        messages.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return messages;
    }

    /** A NotifyBean from ROW (a comment, praise or follow: its userId did it at its createTime) saying CONTENT. */
    private static JSONObject message(SportServer server, JSONObject row, String content) {
        JSONObject message = new JSONObject(true);
        message.put("user", UserApi.shown(UserApi.user(server, row.getString("userId"))));
        message.put("content", content);
        message.put("time", row.getString("createTime") == null ? "" : row.getString("createTime"));
        message.put("dynamicId", row.getString("dynamicId") == null ? "" : row.getString("dynamicId"));
        return message;
    }

    /** The row in which USERID follows ATTENTIONID, or null. */
    static JSONObject follow(SportServer server, String userId, String attentionId) {
        for (Object row : server.list("attentions")) {
            JSONObject follow = (JSONObject) row;
            if (userId.equals(follow.getString("userId")) && attentionId.equals(follow.getString("attentionId"))) {
                return follow;
            }
        }
        return null;
    }
}
