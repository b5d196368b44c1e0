// Stand-in for the app's own backend: training stages, courses, steps and actions, punching in, physical tests.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

final class TrainApi {

    /**
     * Physical test items: the app's name, the values that score 2, 3, 4, 5 for men and for women, the data tab's type,
     * name and unit, and the advice for a low score.
     */
    private static final Object[][] ITEMS = {
            {"pulmonary", new double[]{2500, 3000, 3500, 4000}, new double[]{1800, 2200, 2600, 3000}, "3", "肺活量", "ml",
                    "坚持慢跑、游泳等有氧运动，多练深呼吸。"},
            {"grip", new double[]{25, 35, 45, 55}, new double[]{15, 22, 28, 35}, "5", "肌肉力量", "kg",
                    "每周两到三次哑铃、握力器等力量训练。"},
            // the app's wheel for this item takes 0.1 to 99.9 cm
            {"jump", new double[]{25, 35, 45, 55}, new double[]{15, 22, 29, 36}, "8", "肌肉爆发", "cm",
                    "多做立定跳远、蛙跳等跳跃练习。"},
            {"balance", new double[]{5, 15, 30, 60}, new double[]{5, 15, 30, 60}, "11", "平衡能力", "s",
                    "多练单脚站立、瑜伽等平衡动作。"},
            {"sar", new double[]{-5, 3, 10, 18}, new double[]{0, 6, 12, 20}, "9", "柔韧性", "cm",
                    "运动前后多做拉伸，练习坐位体前屈。"},
            {"sitUps", new double[]{20, 30, 40, 50}, new double[]{15, 25, 35, 45}, "6", "肌肉耐力", "个",
                    "每天坚持仰卧起坐和平板支撑。"},
            {"steps", new double[]{45, 50, 56, 65}, new double[]{45, 50, 56, 65}, "4", "心肺功能", "",
                    "每周三次以上、每次三十分钟的有氧运动。"},
    };
    private static final String[] LEVELS = {"差", "较差", "中等", "良好", "优秀"};
    private static final String[] GROUPS = {"warmUp", "train", "fixing", "stretch"};

    private TrainApi() {
    }

    static void register(SportServer server) {
        // 0: no physical test yet, 1: tested but no purpose chosen, 2: following a plan
        server.on("user/fetchUserTrainStage", "", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            return plan(server, userId) != null ? "2" : tests(server, userId).isEmpty() ? "0" : "1";
        });

        server.on("train/fetchCourses", "", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            JSONObject plan = plan(server, userId);
            String aim = call.get("aim");
            if (!aim.isEmpty()) {
                if (tests(server, userId).isEmpty()) {
                    throw new SportServer.Refusal("请先扫码体测");
                }
                List<JSONObject> courses = courses(server, aim);
                if (courses.isEmpty()) {
                    throw new SportServer.Refusal("没有这个训练目的");
                }
                if (plan == null) {
                    plan = new JSONObject(true);
                    plan.put("userId", userId);
                    server.list("plans").add(plan);
                }
                if (!aim.equals(plan.getString("aim"))) {
                    // a new purpose starts its first course over
                    plan.put("aim", aim);
                    plan.put("courseId", courses.get(0).getString("courseId"));
                    server.list("punches").removeIf(p -> userId.equals(((JSONObject) p).getString("userId")));
                }
            }
            JSONArray list = new JSONArray();
            if (plan != null) {
                List<JSONObject> courses = courses(server, plan.getString("aim"));
                // the current course first, then the ones still locked after it
                for (JSONObject course : courses.subList(courses.indexOf(course(server, plan)), courses.size())) {
                    JSONObject bean = new JSONObject(true);
                    for (String name : new String[]{"courseId", "grade", "remark"}) {
                        bean.put(name, course.get(name));
                    }
                    bean.put("picture", SportServer.MEDIA_URL + course.getString("picture"));
                    bean.put("currentStep", punched(server, userId, course));
                    bean.put("totalStep", course.getJSONArray("steps").size());
                    list.add(bean);
                }
            }
            return list;
        });

        server.on("train/fetchCourseDetail", "", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            JSONObject plan = plan(server, userId);
            JSONArray steps = new JSONArray();
            if (plan != null) {
                JSONObject course = course(server, plan);
                for (Object o : course.getJSONArray("steps")) {
                    JSONObject step = (JSONObject) o;
                    JSONObject bean = new JSONObject(true);
                    bean.put("stepId", step.getString("stepId"));
                    bean.put("name", step.getString("name"));
                    bean.put("picture", SportServer.MEDIA_URL + course.getString("picture"));
                    bean.put("time", String.valueOf(seconds(server, step)));
                    bean.put("isFinished", punch(server, userId, step.getString("stepId")) != null);
                    steps.add(bean);
                }
            }
            return steps;
        });

        server.on("train/fetchActions", "", call -> {
            JSONObject step = step(server, call.get("stepId"));
            JSONObject actions = new JSONObject(true);
            for (String group : GROUPS) {
                JSONArray list = new JSONArray();
                for (String actionId : ids(step, group)) {
                    list.add(action(server, server.find("actions", "actionId", actionId)));
                }
                actions.put(group, list);
            }
            return actions;
        });

        server.on("train/punchStep", "打卡成功", call -> {
            String userId = UserApi.user(server, call.get("userId")).getString("userId");
            JSONObject step = step(server, call.get("stepId"));
            JSONObject plan = plan(server, userId);
            JSONObject course = plan == null ? null : course(server, plan);
            // the steps finished so far, and the first one after them, are open
            int index = course == null ? -1 : course.getJSONArray("steps").indexOf(step);
            if (index < 0 || index > punched(server, userId, course)) {
                throw new SportServer.Refusal("该课程尚未解锁");
            }
            if (punch(server, userId, step.getString("stepId")) == null) {
                JSONObject punch = new JSONObject(true);
                punch.put("userId", userId);
                punch.put("courseId", course.getString("courseId"));
                punch.put("stepId", step.getString("stepId"));
                punch.put("punchTime", now("yyyy-MM-dd HH:mm:ss"));
                server.list("punches").add(punch);
            }
            return "";
        });

        // the score (1-5) of the one item measured, by the bands for the sex sent
        server.on("physicalTest/commitOfflineScore", "", call -> {
            for (Object[] item : ITEMS) {
                if (!call.get((String) item[0]).isEmpty()) {
                    return score(item, value(call, item), call.get("sex"));
                }
            }
            throw new SportServer.Refusal("请填写体测数据");
        });

        server.on("physicalTest/getNearReport", "", call -> {
            JSONObject user = UserApi.user(server, call.get("userId"));
            String userId = user.getString("userId");
            String time = now("yyyy-MM-dd HH:mm");
            JSONArray items = new JSONArray();
            JSONObject values = new JSONObject(true);
            JSONObject scores = new JSONObject(true);
            Object[] weakest = null;
            for (Object[] item : ITEMS) {
                if (call.get((String) item[0]).isEmpty()) {
                    continue;
                }
                int score = score(item, value(call, item), call.get("sex"));
                values.put((String) item[0], call.get((String) item[0]));
                scores.put((String) item[0], String.valueOf(score));
                items.add(item(item[3], item[4], call.get((String) item[0]), item[5], score, item[6], time));
                if (weakest == null || score < scores.getIntValue((String) weakest[0])) {
                    weakest = item;
                }
            }
            if (items.isEmpty()) {
                throw new SportServer.Refusal("请填写体测数据");
            }
            double height = Double.parseDouble(call.get("height")) / 100;
            double bmi = Math.round(Double.parseDouble(call.get("weight")) / height / height * 10) / 10.0;
            int bmiScore = bmi < 18.5 || bmi >= 35 ? 1 : bmi >= 30 ? 2 : bmi >= 27 ? 3 : bmi >= 24 ? 4 : 5;
            values.put("bmi", String.valueOf(bmi));
            scores.put("bmi", String.valueOf(bmiScore));
            items.add(item("12", "BMI", String.valueOf(bmi), "", bmiScore, "控制饮食，配合有氧运动，把体重调到正常范围。", time));
            int total = scores.values().stream().mapToInt(s -> Integer.parseInt((String) s)).sum();
            double average = (double) total / scores.size();
            String level = average >= 4.5 ? "优秀" : average >= 3.5 ? "良好" : average >= 2.5 ? "中等" : "较差";

            JSONObject report = new JSONObject(true);
            String id = server.newId();
            report.put("pId", id);
            report.put("testResultId", id);
            report.put("userId", userId);
            report.put("coachId", call.get("coachId"));
            report.put("testTime", time);
            report.put("items", items);
            report.put("sex", call.get("sex"));
            report.put("height", call.get("height"));
            report.put("weight", call.get("weight"));
            report.put("bmi", String.valueOf(bmi));
            report.put("values", values);
            report.put("scores", scores);
            report.put("totalScore", String.valueOf(total));
            report.put("overallEval", "综合得分" + total + "分（满分" + scores.size() * 5 + "分），身体素质" + level + "。"
                    + (scores.getIntValue((String) weakest[0]) >= 4 ? "各项均衡，继续保持。" : "短板是" + weakest[4] + "，需重点加强。"));
            int heart = scores.getIntValue("steps");
            report.put("exerciseRisk", bmiScore <= 2 || heart > 0 && heart <= 2
                    ? "心肺或体重存在风险，运动时控制强度，循序渐进，出现不适立即停止。" : "运动风险较低，运动前充分热身即可。");
            report.put("exerciseAdvice", scores.getIntValue((String) weakest[0]) >= 4
                    ? "保持现有运动习惯，每周三到五次、每次三十分钟以上的锻炼。" : (String) weakest[6]);
            server.list("reports").add(report);
            user.put("testScore", String.valueOf(total));

            // a test after finishing the current course opens the next one
            JSONObject plan = plan(server, userId);
            if (plan != null) {
                JSONObject course = course(server, plan);
                List<JSONObject> courses = courses(server, plan.getString("aim"));
                int next = courses.indexOf(course) + 1;
                if (punched(server, userId, course) == course.getJSONArray("steps").size() && next < courses.size()) {
                    plan.put("courseId", courses.get(next).getString("courseId"));
                }
            }
            JSONObject suggest = new JSONObject(true);
            for (String name : new String[]{"testResultId", "overallEval", "exerciseRisk", "exerciseAdvice"}) {
                suggest.put(name, report.get(name));
            }
            return suggest;
        });
    }

    private static double value(SportServer.Call call, Object[] item) {
        try {
            return Double.parseDouble(call.get((String) item[0]));
        } catch (NumberFormatException e) {
            throw new SportServer.Refusal("请输入正确的数值");
        }
    }

    /** 1, or 2 to 5 for each band of ITEM that VALUE reaches. */
    private static int score(Object[] item, double value, String sex) {
        double[] bands = (double[]) item["2".equals(sex) ? 2 : 1];
        int score = 1;
        for (int i = 0; i < bands.length; i++) {
            if (value >= bands[i]) {
                score = i + 2;
            }
        }
        return score;
    }

    /** A report item in the shape the data tab and the test history read. */
    private static JSONObject item(Object type, Object name, String data, Object unit, int score, Object advice, String time) {
        JSONObject item = new JSONObject(true);
        item.put("type", type);
        item.put("testName", name);
        item.put("testData", data);
        item.put("score", String.valueOf(score));
        item.put("levels", LEVELS[score - 1]);
        item.put("des", "你的" + name + "为" + data + unit + "，" + LEVELS[score - 1] + "。");
        item.put("recipe", score >= 4 ? "继续保持。" : advice);
        item.put("dateTime", time);
        return item;
    }

    /** The user's full physical tests (reports made by getNearReport). */
    private static List<JSONObject> tests(SportServer server, String userId) {
        return server.list("reports").stream().map(o -> (JSONObject) o)
                .filter(r -> userId.equals(r.getString("userId")) && r.containsKey("testResultId")).collect(Collectors.toList());
    }

    private static JSONObject plan(SportServer server, String userId) {
        return server.find("plans", "userId", userId);
    }

    private static List<JSONObject> courses(SportServer server, String aim) {
        return server.list("courses").stream().map(o -> (JSONObject) o)
                .filter(c -> aim.equals(c.getString("aim"))).collect(Collectors.toList());
    }

    private static JSONObject course(SportServer server, JSONObject plan) {
        return server.find("courses", "courseId", plan.getString("courseId"));
    }

    private static JSONObject step(SportServer server, String stepId) {
        for (Object course : server.list("courses")) {
            for (Object step : ((JSONObject) course).getJSONArray("steps")) {
                if (stepId.equals(((JSONObject) step).getString("stepId"))) {
                    return (JSONObject) step;
                }
            }
        }
        throw new SportServer.Refusal("课程不存在");
    }

    private static List<String> ids(JSONObject step, String group) {
        return step.containsKey(group) ? step.getJSONArray(group).toJavaList(String.class) : Collections.emptyList();
    }

    private static JSONObject punch(SportServer server, String userId, String stepId) {
        for (Object o : server.list("punches")) {
            JSONObject punch = (JSONObject) o;
            if (userId.equals(punch.getString("userId")) && stepId.equals(punch.getString("stepId"))) {
                return punch;
            }
        }
        return null;
    }

    private static int punched(SportServer server, String userId, JSONObject course) {
        return (int) course.getJSONArray("steps").stream()
                .filter(s -> punch(server, userId, ((JSONObject) s).getString("stepId")) != null).count();
    }

    /** A step's length in seconds: every group of every action, and the rests between groups. */
    private static long seconds(SportServer server, JSONObject step) {
        long ms = 0;
        for (String group : GROUPS) {
            for (String actionId : ids(step, group)) {
                JSONObject action = server.find("actions", "actionId", actionId);
                long rep = "time".equals(action.getString("type")) ? 1000 : action.getLongValue("repMs");
                ms += action.getIntValue("group") * (action.getIntValue("count") * rep + 1000L * action.getIntValue("restTime"))
                        - 1000L * action.getIntValue("restTime");
            }
        }
        return ms / 1000;
    }

    /** An action as the app's ActionItemBean, its media as FileBeans served from media/. */
    private static JSONObject action(SportServer server, JSONObject row) {
        JSONObject action = new JSONObject(true);
        for (String name : new String[]{"name", "type", "count", "group", "restTime"}) {
            action.put(name, row.get(name));
        }
        action.put("picture", SportServer.MEDIA_URL + "train.png");
        String media = row.getString("media");
        action.put("actionVideo", file(server, media + ".mp4", row.getLongValue("repMs")));
        action.put("nameAudio", file(server, media + ".mp3", 0));
        action.put("demoVideo", file(server, media + "_demo.mp4", 0));
        return action;
    }

    private static JSONObject file(SportServer server, String name, long length) {
        CRC32 crc = new CRC32();
        try {
            crc.update(Files.readAllBytes(new File(server.home, "media/" + name).toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject file = new JSONObject(true);
        file.put("fileUrl", SportServer.MEDIA_URL + name);
        file.put("crc32", String.valueOf(crc.getValue()));
        file.put("length", length);
        return file;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
