/*
 * Helpers that seed the Backend rule's server lists for the dynamic tests and log a user in
 * through SportApplication. user, join, dynamic and comment each append a JSONObject to a named
 * list. They hand back the stored object, so a test can still add or change fields. Events records
 * the app's notifications for later assertions.
 */
package com.dy.sport.brand.dynamic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.Backend;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.dynamic.bean.DynamicBean;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;

import javax.imageio.ImageIO;

/** Rows the dynamics' tests put on the server stand-in: users, a gym, dynamics, comments. */
public final class Social {

    private Social() {
    }

    /** Adds the user ID (role "1" user, "2" coach) and answers it. */
    public static JSONObject user(Backend backend, String id, String nickName, String roleId) {
        JSONObject user = new JSONObject();
        user.put("userId", id);
        user.put("nickName", nickName);
        user.put("roleId", roleId);
        user.put("headUrl", "");
        backend.server.list("users").add(user);
        return user;
    }

    public static void login(JSONObject user) {
        // Round-trips the row through fastjson text, so its fields fill an AccountInfo by name and
        // fields AccountInfo lacks are dropped.
        SportApplication.setAcccountInfo(JSON.parseObject(user.toJSONString(), AccountInfo.class));
    }

    /** Makes USERID a member of the gym t9v (added once). */
    public static void join(Backend backend, String userId) {
        // The gym row is added only when missing, so repeated joins share one gym; the member row
        // is added on every call.
        if (backend.server.find("venues", "venueId", "t9v") == null) {
            backend.server.list("venues").add(row("venueId", "t9v", "venueName", "动力健身馆", "cityCode", "510100"));
        }
        backend.server.list("members").add(row("venueId", "t9v", "userId", userId));
    }

    /** Adds a dynamic of USERID at the gym t9v with a 40x30 picture and the tags TAGIDS. */
    public static JSONObject dynamic(Backend backend, String id, String userId, String content, String... tagIds) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40x30 JPEG is encoded and kept on the server; the string keep returns serves as
        // both picture and thumbnail.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String picture = backend.server.keep(jpeg.toByteArray());
        // The tags are stored as a list of ids, and the gym is always t9v until a test overwrites
        // venueId.
        JSONObject dynamic = row("dynamicId", id, "userId", userId, "content", content, "tags", Arrays.asList(tagIds),
                "createTime", "2016-01-01 10:00:00", "venueId", "t9v", "picture", picture, "thumbnail", picture,
                "pictureWidth", 40, "pictureHeight", 30);
        backend.server.list("dynamics").add(dynamic);
        return dynamic;
    }

    public static JSONObject comment(Backend backend, String id, String dynamicId, String userId, String content) {
        // An empty responseUserId means a seeded comment answers no one.
        JSONObject comment = row("commentId", id, "dynamicId", dynamicId, "userId", userId, "responseUserId", "",
                "content", content, "createTime", "2016-01-01 11:00:00");
        backend.server.list("comments").add(comment);
        return comment;
    }

    public static JSONObject row(Object... pairs) {
        // true makes fastjson keep the pairs in insertion order. Keys must be Strings and the pair
        // count even, or the cast or pairs[i + 1] throws.
        JSONObject row = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** Records the app's events of the given categories as "category:dynamicId". */
    public static class Events implements CCObserver {
        public final List<String> seen = new ArrayList<>();

        public Events(String... categories) {
            // Registers with the CCObservable from newInstance for just the given categories.
            CCObservable.newInstance().registerObserver(this, categories);
        }

        @Override
        public void update(String category, Object... objs) {
            // The first argument is either a DynamicBean or an id; either way the entry reads like
            // "deleteDynamic:d1". An update with no arguments throws on objs[0].
            seen.add(category + ":" + (objs[0] instanceof DynamicBean ? ((DynamicBean) objs[0]).getDynamicId() : objs[0]));
        }
    }
}
