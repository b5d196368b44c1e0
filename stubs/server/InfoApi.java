// Stand-in for the app's own backend: health news, the data tab's test items and test history, reports.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class InfoApi {

    /** Test items: type, name, unit, 1 when more is better (-1 when less), the values that score 2, 3, 4, 5, advice. */
    private static final Object[][] ITEMS = {
            {"17", "反应时", "s", -1, 0.6, 0.5, 0.4, 0.3, "多做听口令起跑、接球等敏捷练习。"},
            {"3", "肺活量", "ml", 1, 2500, 3000, 3500, 4000, "坚持慢跑、游泳等有氧运动，多练深呼吸。"},
            {"5", "肌肉力量", "kg", 1, 20, 30, 40, 50, "每周两到三次哑铃、握力器等力量训练。"},
            {"8", "肌肉爆发", "cm", 1, 25, 35, 45, 55, "多做立定跳远、蛙跳等跳跃练习。"},
            {"11", "平衡能力", "s", 1, 10, 20, 40, 60, "多练单脚站立、瑜伽等平衡动作。"},
            {"6", "肌肉耐力", "个", 1, 20, 30, 40, 50, "每天坚持仰卧起坐和平板支撑。"},
            {"9", "柔韧性", "cm", 1, 5, 10, 15, 20, "运动前后多做拉伸，练习坐位体前屈。"},
            {"4", "心肺功能", "", 1, 40, 50, 60, 70, "每周三次以上、每次三十分钟的有氧运动。"},
            {"12", "BMI", "kg", 0, 0, 0, 0, 0, "控制饮食，配合有氧运动，把体重调到正常范围。"},
    };
    private static final String[] LEVELS = {"差", "较差", "中等", "良好", "优秀"};

    private InfoApi() {
    }

    static void register(SportServer server) {
        server.on("healthInformation/findHealthInformationPage", "", call -> new SportServer.Page(
                server.list("news").stream().map(o -> (JSONObject) o)
                        .filter(n -> n.getString("type").equals(call.get("type")))
                        .map(InfoApi::news).collect(Collectors.toList()), call));

        server.on("physicalTest/getTestData", "", call -> {
            UserApi.user(server, call.get("userId"));
            // the newest value of each item, over the user's reports oldest first
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            for (JSONObject report : reports(server, call.get("userId"))) {
                for (Object item : report.getJSONArray("items")) {
                    latest.put(((JSONObject) item).getString("type"), dataBean(report, (JSONObject) item));
                }
            }
            return new JSONArray(new ArrayList<>(latest.values()));
        });

        server.on("physicalTest/addTestData", "保存成功", call -> {
            JSONObject user = UserApi.user(server, call.get("userId"));
            Object[] kind = null;
            for (Object[] item : ITEMS) {
                if (item[0].equals(call.get("type"))) {
                    kind = item;
                }
            }
            if (kind == null) {
                throw new SportServer.Refusal("没有这个测试项目");
            }
            double value;
            try {
                value = Double.parseDouble(call.get("testData"));
            } catch (NumberFormatException e) {
                throw new SportServer.Refusal("请输入正确的数值");
            }
            if (value <= 0) {
                throw new SportServer.Refusal("请输入正确的数值");
            }
            JSONObject report = report(server, user.getString("userId"), call.get("reportId"));
            JSONObject item = score(kind, call.get("testData"), value, user);
            JSONArray items = report.getJSONArray("items");
            items.removeIf(o -> ((JSONObject) o).getString("type").equals(item.getString("type")));
            items.add(item);
            return dataBean(report, item);
        });

        server.on("physical/findAllPhysicals", "", call -> {
            JSONObject user = UserApi.user(server, call.get("userId"));
            JSONArray history = new JSONArray();
            for (JSONObject report : reports(server, user.getString("userId"))) {
                JSONObject row = new JSONObject(true);
                row.put("pId", report.getString("pId"));
                row.put("sex", "2".equals(user.getString("sexCode")) ? 2 : 1);
                row.put("phone", user.getString("phone") == null ? "" : user.getString("phone"));
                row.put("testTime", report.getString("testTime"));
                history.add(0, row);
            }
            return history;
        });

        server.on("physical/findPhysicalById", "", call -> {
            JSONObject report = server.find("reports", "pId", call.get("pId"));
            if (report == null) {
                throw new SportServer.Refusal("报告不存在");
            }
            JSONArray items = new JSONArray();
            for (Object o : report.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("testName", item.getString("testName"));
                row.put("score", item.getString("score"));
                row.put("testDesc", item.getString("des"));
                row.put("recipe", item.getString("recipe"));
                items.add(row);
            }
            return items;
        });
    }

    /** A news row as the app's InformationBean: its HTML body goes Base64-encoded. */
    private static JSONObject news(JSONObject row) {
        JSONObject bean = new JSONObject(true);
        bean.put("healthTitle", row.getString("title"));
        bean.put("healthImgUrl", SportServer.MEDIA_URL + row.getString("image"));
        bean.put("healthContent", Base64.getEncoder().encodeToString(row.getString("html").getBytes(StandardCharsets.UTF_8)));
        return bean;
    }

    private static List<JSONObject> reports(SportServer server, String userId) {
        return server.list("reports").stream().map(o -> (JSONObject) o)
                .filter(r -> userId.equals(r.getString("userId"))).collect(Collectors.toList());
    }

    /** The user's report REPORTID, else the user's report of today, else a new one. */
    private static JSONObject report(SportServer server, String userId, String reportId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JSONObject report : reports(server, userId)) {
            if (reportId.isEmpty() ? report.getString("testTime").startsWith(today) : report.getString("pId").equals(reportId)) {
                return report;
            }
        }
        JSONObject report = new JSONObject(true);
        report.put("pId", server.newId());
        report.put("userId", userId);
        report.put("testTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        report.put("items", new JSONArray());
        server.list("reports").add(report);
        return report;
    }

    /** Scores VALUE of the item KIND from 1 to 5; BMI takes the weight typed in and the user's height. */
    private static JSONObject score(Object[] kind, String text, double value, JSONObject user) {
        int score = 1;
        String level;
        String shown = text + kind[2];
        if ((int) kind[3] == 0) {
            double height = user.getDoubleValue("height") > 0 ? user.getDoubleValue("height") / 100 : 1.7;
            double bmi = Math.round(value / height / height * 10) / 10.0;
            level = bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "偏胖" : "肥胖";
            score = bmi >= 18.5 && bmi < 24 ? 5 : bmi >= 17 && bmi < 28 ? 3 : 1;
            shown = String.valueOf(bmi);
        } else {
            for (int i = 4; i < 8; i++) {
                if ((int) kind[3] * (value - ((Number) kind[i]).doubleValue()) >= 0) {
                    score = i - 2;
                }
            }
            level = LEVELS[score - 1];
        }
        JSONObject item = new JSONObject(true);
        item.put("type", kind[0]);
        item.put("testName", kind[1]);
        item.put("testData", text);
        item.put("score", String.valueOf(score));
        item.put("levels", level);
        item.put("des", "你的" + kind[1] + "为" + shown + "，" + level + "。");
        item.put("recipe", score >= 4 ? "继续保持。" : kind[8]);
        item.put("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return item;
    }

    /** ITEM of REPORT as the app's PhysicalDataBean. */
    private static JSONObject dataBean(JSONObject report, JSONObject item) {
        JSONObject bean = new JSONObject(true);
        for (String name : new String[]{"testName", "type", "testData", "levels", "des", "dateTime", "score"}) {
            bean.put(name, item.get(name));
        }
        bean.put("reportId", report.getString("pId"));
        return bean;
    }
}
