// Stand-in for the app's own backend: dynamics (social posts), their comments, praises, collections and tags.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

final class DynamicApi {

    private DynamicApi() {
    }

    static void register(SportServer server) {
        server.on("dynamic/fetchTags", "", call -> server.list("tags"));
        // the gyms the caller joined or coaches at
        server.on("dynamic/fetchUserVenues", "", call -> {
            List<JSONObject> venues = VenueApi.userVenues(server, call.get("userId"));
            for (JSONObject venue : venues) {
                venue.put("msgCount", String.valueOf(where(server, "dynamics", "venueId", venue.getString("venueId")).size()));
            }
            return venues;
        });
        // a feed: the dynamics at a gym (type venue), of the people the caller follows (attention) or in the caller's city
        server.on("dynamic/fetchDynamicEntitys", "", call -> {
            List<JSONObject> dynamics = new ArrayList<>();
            for (JSONObject dynamic : where(server, "dynamics", null, null)) {
                if (call.get("type").equals("venue") ? dynamic.getString("venueId").equals(call.get("venueId"))
                        : call.get("type").equals("attention") ? PeopleApi.follow(server, call.get("userId"), dynamic.getString("userId")) != null
                        : inCity(server, dynamic, call)) {
                    dynamics.add(shown(server, dynamic, call.get("userId")));
                }
            }
            return new SportServer.Page(dynamics, call);
        });
        // the dynamics in the caller's city whose text, author's nickname or a tag holds the searchKey
        server.on("dynamic/searchDynamics", "", call -> {
            List<JSONObject> dynamics = new ArrayList<>();
            for (JSONObject dynamic : where(server, "dynamics", null, null)) {
                JSONObject bean = shown(server, dynamic, call.get("userId"));
                StringBuilder text = new StringBuilder(dynamic.getString("content")).append('\n')
                        .append(bean.getJSONObject("user").getString("nickName"));
                for (Object tag : bean.getJSONArray("tags")) {
                    text.append('\n').append(((JSONObject) tag).getString("tagName"));
                }
                if (inCity(server, dynamic, call) && text.toString().contains(call.get("searchKey"))) {
                    dynamics.add(bean);
                }
            }
            return new SportServer.Page(dynamics, call);
        });
        server.on("dynamic/publishDynamic", "发布成功", call -> {
            UserApi.user(server, call.get("userId"));
            byte[] image = call.files.get("image");
            if (image == null) {
                throw new SportServer.Refusal("请选择图片");
            }
            if (venue(server, call.get("venueId")) == null) {
                throw new SportServer.Refusal("请选择场馆");
            }
            BufferedImage picture = read(image);
            int x = call.getInt("imageCropX", 0), y = call.getInt("imageCropY", 0);
            int size = Math.min(call.getInt("imageCropSize", 0), Math.min(picture.getWidth() - x, picture.getHeight() - y));
            BufferedImage square = size > 0 ? picture.getSubimage(x, y, size, size) : picture;
            ByteArrayOutputStream thumbnail = new ByteArrayOutputStream();
            try {
                ImageIO.write(square, "jpg", thumbnail);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            JSONArray tags = new JSONArray();
            for (String tagId : call.get("tags").split(",")) {
                if (server.find("tags", "tagId", tagId) != null) {
                    tags.add(tagId);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("dynamicId", server.newId());
            row.put("userId", call.get("userId"));
            row.put("content", call.get("content"));
            row.put("tags", tags);
            row.put("createTime", now());
            row.put("venueId", call.get("venueId"));
            row.put("picture", server.keep(image));
            row.put("thumbnail", server.keep(thumbnail.toByteArray()));
            row.put("pictureWidth", picture.getWidth());
            row.put("pictureHeight", picture.getHeight());
            server.list("dynamics").add(row);
            return row.getString("dynamicId");
        });
        server.on("dynamic/shareDynamic", "", call -> {
            dynamic(server, call.get("dynamicId"));
            server.list("shares").add(row("dynamicId", call.get("dynamicId"), "userId", call.get("userId"), "platform", call.get("platform")));
            return "";
        });
        server.on("dynamic/fetchDynamicDetail", "", call -> {
            JSONObject detail = shown(server, dynamic(server, call.get("dynamicId")), call.get("userId"));
            List<JSONObject> praisers = new ArrayList<>();
            for (JSONObject praise : where(server, "praises", "dynamicId", call.get("dynamicId"))) {
                praisers.add(UserApi.shown(UserApi.user(server, praise.getString("userId"))));
            }
            detail.put("praiseUsers", praisers);
            return detail;
        });
        server.on("dynamic/fetchComments", "", call -> {
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject comment : where(server, "comments", "dynamicId", dynamic(server, call.get("dynamicId")).getString("dynamicId"))) {
                JSONObject bean = row("commentId", comment.get("commentId"), "content", comment.get("content"),
                        "createTime", comment.get("createTime"));
                bean.put("commentUser", UserApi.shown(UserApi.user(server, comment.getString("userId"))));
                if (comment.getString("responseUserId") != null && !comment.getString("responseUserId").isEmpty()) {
                    bean.put("responseUser", UserApi.shown(UserApi.user(server, comment.getString("responseUserId"))));
                }
                comments.add(bean);
            }
            return new SportServer.Page(comments, call);
        });
        server.on("dynamic/dynamicComment", "评论成功", call -> {
            UserApi.user(server, call.get("userId"));
            dynamic(server, call.get("dynamicId"));
            if (call.get("content").trim().isEmpty()) {
                throw new SportServer.Refusal("评论内容不能为空");
            }
            if (!call.get("relevanceId").isEmpty()) {
                UserApi.user(server, call.get("relevanceId"));
            }
            JSONObject comment = row("commentId", server.newId(), "dynamicId", call.get("dynamicId"), "userId", call.get("userId"),
                    "responseUserId", call.get("relevanceId"), "content", call.get("content"), "createTime", now());
            server.list("comments").add(comment);
            return comment.getString("commentId");
        });
        server.on("dynamic/deleteComment", "删除成功", call -> {
            JSONObject comment = server.find("comments", "commentId", call.get("commentId"));
            if (comment == null) {
                throw new SportServer.Refusal("该评论已被删除");
            }
            server.list("comments").remove(comment);
            return "";
        });
        server.on("dynamic/accusation", "举报成功", call -> {
            UserApi.user(server, call.get("userId"));
            if (call.get("dynamicId").isEmpty() ? server.find("comments", "commentId", call.get("commentId")) == null
                    : server.find("dynamics", "dynamicId", call.get("dynamicId")) == null) {
                throw new SportServer.Refusal("举报的内容已被删除");
            }
            server.list("accusations").add(row("userId", call.get("userId"), "dynamicId", call.get("dynamicId"),
                    "commentId", call.get("commentId")));
            return "";
        });
        server.on("dynamic/isPraiseAction", "", call -> mark(server, "praises", call, "isPraise"));
        server.on("dynamic/isCollected", "操作成功", call -> mark(server, "collects", call, "isCollected"));
        server.on("dynamic/deleteDynamic", "删除成功", call -> {
            JSONObject dynamic = dynamic(server, call.get("dynamicId"));
            if (!dynamic.getString("userId").equals(call.get("userId"))) {
                throw new SportServer.Refusal("只能删除自己的动态");
            }
            server.list("dynamics").remove(dynamic);
            for (String name : new String[]{"praises", "collects", "comments"}) {
                server.list(name).removeAll(where(server, name, "dynamicId", call.get("dynamicId")));
            }
            return "";
        });
        server.on("dynamic/fetchPraiseUsers", "", call -> {
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject praise : where(server, "praises", "dynamicId", dynamic(server, call.get("dynamicId")).getString("dynamicId"))) {
                users.add(UserApi.shown(UserApi.user(server, praise.getString("userId"))));
            }
            return new SportServer.Page(users, call);
        });
        server.on("dynamic/fetchTagDynamics", "", call -> {
            List<JSONObject> dynamics = new ArrayList<>();
            for (JSONObject dynamic : where(server, "dynamics", null, null)) {
                if (dynamic.getJSONArray("tags").contains(call.get("tagId")) && inCity(server, dynamic, call)) {
                    dynamics.add(shown(server, dynamic, call.get("userId")));
                }
            }
            return new SportServer.Page(dynamics, call);
        });
        server.on("user/fetchCollectedDynamics", "", call -> marked(server, "collects", call));
        server.on("user/fetchPraiseDynamics", "", call -> marked(server, "praises", call));
        server.on("user/fetchComments", "", call -> {
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject comment : where(server, "comments", "userId", UserApi.user(server, call.get("userId")).getString("userId"))) {
                JSONObject dynamic = server.find("dynamics", "dynamicId", comment.getString("dynamicId"));
                if (dynamic != null) {
                    JSONObject bean = row("dynamicId", dynamic.get("dynamicId"), "content", dynamic.get("content"),
                            "thumbnail", dynamic.get("thumbnail"), "commentContent", comment.get("content"),
                            "commentTime", comment.get("createTime"));
                    bean.put("user", UserApi.shown(UserApi.user(server, dynamic.getString("userId"))));
                    comments.add(bean);
                }
            }
            return new SportServer.Page(comments, call);
        });
    }

    /** The rows of the named list whose KEY equals VALUE (all rows when KEY is null), newest first. */
    private static List<JSONObject> where(SportServer server, String name, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray list = server.list(name);
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject row = list.getJSONObject(i);
            if (key == null || value.equals(row.getString(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject row(Object... pairs) {
        JSONObject row = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static JSONObject dynamic(SportServer server, String dynamicId) {
        JSONObject dynamic = server.find("dynamics", "dynamicId", dynamicId);
        if (dynamic == null) {
            throw new SportServer.Refusal("该动态已被删除");
        }
        return dynamic;
    }

    /** The venue VENUEID as the app's VenueBean, or null. */
    private static JSONObject venue(SportServer server, String venueId) {
        JSONObject venue = server.find("venues", "venueId", venueId);
        return venue == null ? null : VenueApi.listed(server, venue);
    }

    /** Whether DYNAMIC was posted at a gym of the city the call's cityCode names (any city when it names none). */
    private static boolean inCity(SportServer server, JSONObject dynamic, SportServer.Call call) {
        JSONObject venue = venue(server, dynamic.getString("venueId"));
        String city = venue == null ? null : venue.getString("cityCode");
        return city == null || call.get("cityCode").isEmpty() || city.equals(call.get("cityCode"));
    }

    /** DYNAMIC as the app's DynamicBean, seen by the user VIEWER. */
    private static JSONObject shown(SportServer server, JSONObject dynamic, String viewer) {
        String id = dynamic.getString("dynamicId");
        JSONObject bean = new JSONObject(true);
        bean.putAll(dynamic);
        bean.remove("userId");
        bean.remove("venueId");
        bean.put("praiseCount", where(server, "praises", "dynamicId", id).size());
        bean.put("commentCount", where(server, "comments", "dynamicId", id).size());
        bean.put("isPraised", find(server, "praises", id, viewer) != null);
        bean.put("isCollected", find(server, "collects", id, viewer) != null);
        bean.put("user", UserApi.shown(UserApi.user(server, dynamic.getString("userId"))));
        bean.put("venue", venue(server, dynamic.getString("venueId")));
        JSONArray tags = new JSONArray();
        for (Object tagId : dynamic.getJSONArray("tags")) {
            tags.add(server.find("tags", "tagId", String.valueOf(tagId)));
        }
        bean.put("tags", tags);
        return bean;
    }

    /** The row of the named list {dynamicId, userId} for DYNAMICID and USERID, or null. */
    private static JSONObject find(SportServer server, String name, String dynamicId, String userId) {
        for (JSONObject row : where(server, name, "dynamicId", dynamicId)) {
            if (row.getString("userId").equals(userId)) {
                return row;
            }
        }
        return null;
    }

    /** Adds or removes the caller's praise or collection of a dynamic, as the flag FLAG says. */
    private static Object mark(SportServer server, String name, SportServer.Call call, String flag) {
        UserApi.user(server, call.get("userId"));
        dynamic(server, call.get("dynamicId"));
        JSONObject row = find(server, name, call.get("dynamicId"), call.get("userId"));
        if (Boolean.parseBoolean(call.get(flag)) && row == null) {
            server.list(name).add(row("dynamicId", call.get("dynamicId"), "userId", call.get("userId"), "createTime", now()));
        } else if (!Boolean.parseBoolean(call.get(flag)) && row != null) {
            server.list(name).remove(row);
        }
        return "";
    }

    /** The dynamics the caller praised or collected, the latest first. */
    private static Object marked(SportServer server, String name, SportServer.Call call) {
        List<JSONObject> dynamics = new ArrayList<>();
        for (JSONObject row : where(server, name, "userId", UserApi.user(server, call.get("userId")).getString("userId"))) {
            JSONObject dynamic = server.find("dynamics", "dynamicId", row.getString("dynamicId"));
            if (dynamic != null) {
                dynamics.add(shown(server, dynamic, call.get("userId")));
            }
        }
        return new SportServer.Page(dynamics, call);
    }

    private static BufferedImage read(byte[] image) {
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
            if (picture != null) {
                return picture;
            }
        } catch (IOException e) {
            // not an image: refused below
        }
        throw new SportServer.Refusal("图片无法识别");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
