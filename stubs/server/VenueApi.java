// Stand-in for the app's own backend: gyms, their courses, coaches and devices, joining and leaving, the map, a user's gyms.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class VenueApi {

    private VenueApi() {
    }

    static void register(SportServer server) {
        // the gyms nearest the caller first; a searchKey keeps those whose name or address holds it
        server.on("venue/fetchNearVenues", "查询成功", call -> {
            double lat = coordinate(call, "latitude");
            double lng = coordinate(call, "longitude");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject venue : nearest(server, lat, lng)) {
                if (venue.getString("venueName").contains(call.get("searchKey"))
                        || venue.getString("venueAddress").contains(call.get("searchKey"))) {
                    rows.add(away(listed(server, venue), lat, lng));
                }
            }
            return new SportServer.Page(rows, call);
        });
        // the gyms within 20 km of the map's centre, nearest first
        server.on("venue/fetchMapVenues", "查询成功", call -> {
            double lat = coordinate(call, "latitude");
            double lng = coordinate(call, "longitude");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject venue : nearest(server, lat, lng)) {
                if (distance(venue, lat, lng) <= 20) {
                    rows.add(listed(server, venue));
                }
            }
            return rows;
        });
        // the caller's own gyms, with how far each is
        server.on("mine/fetchUserVenues", "查询成功", call -> {
            double lat = coordinate(call, "latitude");
            double lng = coordinate(call, "longitude");
            List<JSONObject> rows = userVenues(server, call.get("userId"));
            rows.forEach(row -> away(row, lat, lng));
            return rows;
        });
        server.on("venue/venueInformation", "查询成功", call -> {
            JSONObject venue = venue(server, call.get("venueId"));
            JSONObject detail = new JSONObject(true);
            for (String key : new String[]{"venueId", "venueName", "venuePicUrl", "time", "tel", "venueBrief"}) {
                detail.put(key, venue.get(key));
            }
            detail.put("address", venue.get("venueAddress"));
            detail.put("latitude", venue.getString("latitude"));
            detail.put("longitude", venue.getString("longitude"));
            detail.put("memeberCount", String.valueOf(members(server, venue.getString("venueId"))));
            boolean join = member(server, venue.getString("venueId"), call.get("userId")) != null;
            detail.put("join", join);
            detail.put("isJoin", join);
            JSONArray coaches = new JSONArray();
            for (Object coachId : venue.getJSONArray("coaches")) {
                JSONObject coach = server.find("users", "userId", (String) coachId);
                if (coach != null) {
                    JSONObject cell = new JSONObject(true);
                    cell.put("coachId", coachId);
                    cell.put("coachHead", coach.getString("headUrl"));
                    coaches.add(cell);
                }
            }
            detail.put("coachData", coaches);
            detail.put("deviceData", venue.getJSONArray("devices"));
            JSONArray courses = new JSONArray();
            for (Object course : venue.getJSONArray("courses")) {
                JSONObject tab = new JSONObject(true);
                tab.put("courceId", ((JSONObject) course).getString("courceId"));
                tab.put("courceName", ((JSONObject) course).getString("courceName"));
                courses.add(tab);
            }
            detail.put("courceData", courses);
            return detail;
        });
        // one course tab of a gym: its days, each with its classes and their coaches' names
        server.on("venue/fetchCourceInfo", "查询成功", call -> {
            for (Object course : venue(server, call.get("venueId")).getJSONArray("courses")) {
                if (call.get("courceId").equals(((JSONObject) course).getString("courceId"))) {
                    JSONArray days = JSON.parseArray(((JSONObject) course).getJSONArray("days").toJSONString());
                    for (Object day : days) {
                        for (Object item : ((JSONObject) day).getJSONArray("daycourceData")) {
                            JSONObject coach = server.find("users", "userId", ((JSONObject) item).getString("coachId"));
                            ((JSONObject) item).put("coachName", coach == null ? "" : coach.getString("nickName"));
                        }
                    }
                    return days;
                }
            }
            throw new SportServer.Refusal("课程不存在");
        });
        server.on("venue/joinVenue", "加入场馆成功", call -> {
            String venueId = venue(server, call.get("venueId")).getString("venueId");
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            if (member(server, venueId, userId) != null) {
                throw new SportServer.Refusal("您已经加入该场馆");
            }
            JSONObject row = new JSONObject(true);
            row.put("venueId", venueId);
            row.put("userId", userId);
            server.list("members").add(row);
            return "";
        });
        server.on("venue/exitVenue", "已退出场馆", call -> {
            JSONObject row = member(server, call.get("venueId"), call.get("userId"));
            if (row == null) {
                throw new SportServer.Refusal("您还没有加入该场馆");
            }
            server.list("members").remove(row);
            return "";
        });
    }

    /** The stored gym VENUEID, or a refusal. */
    static JSONObject venue(SportServer server, String venueId) {
        JSONObject venue = server.find("venues", "venueId", venueId);
        if (venue == null) {
            throw new SportServer.Refusal("场馆不存在");
        }
        return venue;
    }

    /** What a list shows of VENUE (a VenueBean / GymVenueBean). */
    static JSONObject listed(SportServer server, JSONObject venue) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"venueId", "venueName", "venueImage", "venueAddress", "isVip", "cityCode", "latitude", "longitude"}) {
            row.put(key, venue.get(key));
        }
        row.put("venueMemberCount", members(server, venue.getString("venueId")));
        return row;
    }

    /** The gyms USERID joined, the latest first, then those it coaches at, as listed; member is 1 for a joined one. */
    static List<JSONObject> userVenues(SportServer server, String userId) {
        String id = UserApi.user(server, userId).getString("userId");
        List<JSONObject> venues = new ArrayList<>();
        JSONArray members = server.list("members");
        for (int i = members.size() - 1; i >= 0; i--) {
            JSONObject venue = server.find("venues", "venueId", members.getJSONObject(i).getString("venueId"));
            if (id.equals(members.getJSONObject(i).getString("userId")) && venue != null) {
                venues.add(venue);
            }
        }
        for (Object row : server.list("venues")) {
            JSONArray coaches = ((JSONObject) row).getJSONArray("coaches");
            if (coaches != null && coaches.contains(id) && !venues.contains(row)) {
                venues.add((JSONObject) row);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject venue : venues) {
            JSONObject row = listed(server, venue);
            row.put("member", member(server, venue.getString("venueId"), id) != null ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    /** ROW (a listed gym) with how far it is from (LAT, LNG). */
    private static JSONObject away(JSONObject row, double lat, double lng) {
        double km = distance(row, lat, lng);
        row.put("venueDistance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
        return row;
    }

    /** The stored gyms, the nearest to (LAT, LNG) first. */
    static List<JSONObject> nearest(SportServer server, double lat, double lng) {
        return server.list("venues").stream().map(o -> (JSONObject) o)
                .sorted(Comparator.comparingDouble(venue -> distance(venue, lat, lng))).collect(Collectors.toList());
    }

    private static JSONObject member(SportServer server, String venueId, String userId) {
        for (Object row : server.list("members")) {
            JSONObject member = (JSONObject) row;
            if (venueId.equals(member.getString("venueId")) && userId.equals(member.getString("userId"))) {
                return member;
            }
        }
        return null;
    }

    private static int members(SportServer server, String venueId) {
        int count = 0;
        for (Object row : server.list("members")) {
            count += venueId.equals(((JSONObject) row).getString("venueId")) ? 1 : 0;
        }
        return count;
    }

    static double coordinate(SportServer.Call call, String name) {
        try {
            return Double.parseDouble(call.get(name));
        } catch (NumberFormatException e) {
            throw new SportServer.Refusal("无法获取您的位置");
        }
    }

    /** Kilometres from (LAT, LNG) to VENUE, on a sphere. */
    private static double distance(JSONObject venue, double lat, double lng) {
        double a = Math.toRadians(lat);
        double b = Math.toRadians(venue.getDoubleValue("latitude"));
        double cos = Math.sin(a) * Math.sin(b)
                + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(venue.getDoubleValue("longitude") - lng));
        return 6371 * Math.acos(Math.min(1, cos));
    }
}
