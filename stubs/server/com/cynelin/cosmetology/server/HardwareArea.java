// Backend stand-in (test-only): hardware records (body-fat, sleep, skin), devices, family, helping others, health risk, recommendations.
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Record tables (type 1 sleep, 2 body, 3 skin): sleepRecords, bodyRecords, skinRecords. Each row: {userId,
 * familyUserId (0 = own), createTime, isCollect, isView, isDelete, ...the bean's measured fields}; rows of
 * userId 0 are demo data. Body rows use the RerordDetails names (weight, bmi, bodyFatratio, ...; dataStatus 1
 * self, 2 family, 3 ignored); sleep rows: sleepScore, sleepDuration (min), fallAsleepDuration (min),
 * turnOverTimes, avgHeartRate, avgBreathRate, benignSleepRatio (%); skin rows: skinScore, pore, wrinkle,
 * smoothness, sensitivity, spot, picture, analysisId.
 * Other tables: devices {deviceCode, deviceType, deviceName, deviceVersion, deviceElectric}, deviceBindings
 * {deviceCode, userId, relationType}, family {userId (owner), memberUserId (0 = member without account), nick,
 * remark, sex, birthday, height, picture, isView}, others {userId, sex, birthday, height, type}, riskReports
 * {userId, createTime, reportBeginTime, reportEndTime, isView, ...}, sleepWords {questionType, title,
 * description, suggest}, recommendArticles {questionType, title, cover, articleId}.
 */
final class HardwareArea extends Area {

    HardwareArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
        bodyRoutes();
        sleepRoutes();
        skinRoutes();
        on("app/record/deleteRecord", r -> {
            int type = r.i("type", 2);
            if (type < 1 || type > 3) throw new ApiError("记录类型不正确");
            JsonObject rec = own(CoreArea.RECORD_TABLES[type], r.needInt("id"), r, "记录");
            rec.addProperty("isDelete", true);
            return null;
        });
        deviceRoutes();
        familyRoutes();
        otherRoutes();
        riskRoutes();
        recommendRoutes();
    }

    // ---------------------------------------------------------------- shared record helpers

    /** The caller's (or a family member's) live records of a table, newest first. */
    private List<JsonObject> records(String table, int uid, int familyUserId) {
        return Db.newestFirst(t(table).where(x -> J.i(x, "userId") == uid && !J.b(x, "isDelete")
                && (familyUserId > 0 ? J.i(x, "familyUserId") == familyUserId : J.i(x, "familyUserId") <= 0)
                && J.i(x, "dataStatus") != 3), "createTime");
    }

    /** A family member's id from familyId/familyUserId (only the caller's own family); 0 = self. */
    private int family(Req r) {
        int id = r.i("familyUserId", r.i("familyId", 0));
        if (id <= 0) return 0;
        own("family", id, r, "家庭成员");
        return id;
    }

    private static List<JsonObject> between(List<JsonObject> rows, Req r) {
        String start = r.str("startTime", r.str("start", ""));
        String end = r.str("endTime", r.str("end", ""));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows) {
            String time = J.str(x, "createTime", "");
            if (!start.isEmpty() && time.compareTo(start) < 0) continue;
            if (!end.isEmpty() && time.substring(0, Math.min(time.length(), end.length())).compareTo(end) > 0) continue;
            out.add(x);
        }
        return out;
    }

    private static JsonObject view(JsonObject rec) {
        JsonObject v = rec.deepCopy();
        v.addProperty("createTimeStr", J.str(rec, "createTime"));
        return v;
    }

    /** id, isCollect, isView (CollectReportRequestBean) applied to one own record. */
    private Object updateFlags(Req r, String table, String param) {
        JsonObject in = r.obj(param);
        if (in == null) in = r.body();
        // a body record the user made for someone else is marked through the same call (ids are unique: importBody)
        JsonObject rec = own(table.equals("bodyRecords") && t(table).get(J.i(in, "id")) == null ? "otherBodyRecords" : table, J.i(in, "id"), r, "记录");
        if (in.has("isCollect") && !in.get("isCollect").isJsonNull()) rec.addProperty("isCollect", in.get("isCollect").getAsBoolean());
        if (in.has("isView") && !in.get("isView").isJsonNull()) rec.addProperty("isView", in.get("isView").getAsBoolean());
        return null;
    }

    private JsonArray dateBeans(List<JsonObject> rows, int type) {
        JsonArray out = new JsonArray();
        for (JsonObject x : rows) {
            out.add(J.o("id", String.valueOf(J.i(x, "id")), "createTime", J.str(x, "createTime"), "createTimeStr", J.str(x, "createTime"),
                    "type", type, "isCollect", J.b(x, "isCollect"), "isView", J.b(x, "isView"), "ifImitate", 0,
                    "questionCount", J.i(x, "questNum"), "normalCount", J.i(x, "normalNum"),
                    "isWeightReport", J.b(x, "isWeightReport")));
        }
        return out;
    }

    // ---------------------------------------------------------------- body fat

    private void bodyRoutes() {
        on("app/body/importBodyData", r -> {
            JsonObject in = r.obj("bodyRecord");
            if (in == null) in = r.body();
            return importBody(r, in, r.uid(), 0);
        });
        on("app/body/rerordDetails", r -> bodyDetail(own("bodyRecords", r.needInt("id"), r, "报告")));
        on("app/body/updateBodyRecord", r -> updateFlags(r, "bodyRecords", "bodyRecord"));
        on("app/body/getLastorderDetails", r -> {
            JsonObject cur = own("bodyRecords", r.needInt("id"), r, "报告");
            for (JsonObject x : records("bodyRecords", r.uid(), J.i(cur, "familyUserId"))) {
                if (J.str(x, "createTime", "").compareTo(J.str(cur, "createTime", "")) < 0) return bodyDetail(x);
            }
            return null;
        });
        for (String path : new String[]{"app/body/calendarList", "app/body/calendarListNew", "app/familyUser/body/calendarList"}) {
            on(path, r -> dateBeans(between(records("bodyRecords", r.uid(), family(r)), r), 2));
        }
        for (String path : new String[]{"app/body/rerordAppCalendar", "app/familyUser/body/recordAppCalendar"}) {
            on(path, r -> dateBeans(between(records("bodyRecords", r.uid(), family(r)), r), 2));
        }
        // DistributionUserBean: familyId is the user's own id for the user, the family row id for a member
        on("app/index/handleUserList", r -> {
            JsonArray out = new JsonArray();
            out.add(J.o("familyId", r.uid(), "nick", J.str(r.user, "nick", ""), "image", J.str(r.user, "picture", ""),
                    "sex", J.i(r.user, "sex"), "age", J.i(r.user, "age"), "height", J.d(r.user, "height", 0)));
            for (JsonObject f : mine("family", r)) {
                out.add(J.o("familyId", J.i(f, "id"), "nick", J.str(f, "remark", "").isEmpty() ? J.str(f, "nick", "") : J.str(f, "remark"),
                        "image", J.str(f, "picture", ""), "sex", J.i(f, "sex"), "age", age(J.str(f, "birthday", "")),
                        "height", J.d(f, "height", 0)));
            }
            return out;
        });
        // ProcessedDataBean: createTime in ms
        on("app/index/getHandledDataList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : Db.newestFirst(t("bodyRecords").where(x -> J.i(x, "userId") == r.uid() && !J.b(x, "isDelete")
                    && J.i(x, "dataStatus") > 0), "createTime")) {
                JsonObject f = t("family").get(J.i(x, "familyUserId"));
                out.add(J.o("createTime", millis(J.str(x, "createTime", "")), "dataStatus", J.i(x, "dataStatus"),
                        "weight", J.d(x, "weight", 0), "nick", J.i(x, "dataStatus") == 2 && f != null ? J.str(f, "remark", J.str(f, "nick", "")) : J.str(r.user, "nick", "")));
            }
            return out;
        });
    }

    static long millis(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** Whole years since a yyyy-MM-dd birthday (0 when unknown). */
    static int age(String birthday) {
        if (birthday.length() < 10) return 0;
        java.time.LocalDate born = java.time.LocalDate.parse(birthday.substring(0, 10));
        return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
    }

    /** Stores a weighing (dataStatus 1 self, 2 family (familyId), 3 ignored); scores it; answers {id, type 2}. */
    private Object importBody(Req r, JsonObject in, int uid, int othersId) {
        double weight = J.d(in, "weight", 0);
        if (weight <= 0) throw new ApiError("体重数据无效");
        JsonObject rec = in.deepCopy();
        // own weighings and those for others take ids from one sequence, as one table's would
        int last = 0;
        for (String table : new String[]{"bodyRecords", "otherBodyRecords"}) for (JsonObject x : t(table).all()) last = Math.max(last, J.i(x, "id"));
        rec.addProperty("id", last + 1);
        rec.addProperty("userId", uid);
        int status = J.i(in, "dataStatus") == 0 ? 1 : J.i(in, "dataStatus");
        rec.addProperty("dataStatus", status);
        int familyId = status == 2 ? J.i(in, "familyId") : 0;
        if (status == 2) own("family", familyId, r, "家庭成员");
        rec.addProperty("familyUserId", familyId);
        if (othersId > 0) rec.addProperty("recordOthersId", othersId);
        if (J.str(rec, "createTime", "").isEmpty()) rec.addProperty("createTime", now());
        rec.addProperty("isView", false);
        rec.addProperty("isCollect", false);
        rec.addProperty("isDelete", false);
        double heightCm = J.d(rec, "height", 0) > 3 ? J.d(rec, "height", 0) : J.d(rec, "height", 0) * 100;
        if (heightCm <= 0) heightCm = J.d(r.user, "height", 0);
        if (J.d(rec, "bmi", 0) <= 0 && heightCm > 0) rec.addProperty("bmi", J.r2(weight / Math.pow(heightCm / 100, 2)));
        boolean weightOnly = J.d(rec, "bodyFatratio", 0) <= 0;
        rec.addProperty("isWeightReport", weightOnly);
        score(rec, J.i(rec, "sex") == 0 ? J.i(r.user, "sex") : J.i(rec, "sex"));
        t(othersId > 0 ? "otherBodyRecords" : "bodyRecords").insert(rec);
        if (status == 1 && othersId == 0) r.user.addProperty("weight", String.valueOf(J.r2(weight)));
        return J.o("id", J.i(rec, "id"), "type", 2, "pointType", 0, "name", "", "selected", false);
    }

    /** bodyScore 100 less 5 per BMI point outside 18.5-24 and 2 per fat % outside the sex's range; problem counts. */
    static void score(JsonObject rec, int sex) {
        double bmi = J.d(rec, "bmi", 0);
        double fat = J.d(rec, "bodyFatratio", 0);
        double lo = sex == 1 ? 10 : 20;
        double hi = sex == 1 ? 20 : 30;
        double penalty = 0;
        int problems = 0;
        if (bmi > 0 && (bmi < 18.5 || bmi > 24)) {
            penalty += 5 * (bmi < 18.5 ? 18.5 - bmi : bmi - 24);
            problems++;
        }
        if (fat > 0 && (fat < lo || fat > hi)) {
            penalty += 2 * (fat < lo ? lo - fat : fat - hi);
            problems++;
        }
        if (J.d(rec, "visceralFat", 0) > 9) problems++;
        if (J.i(rec, "bodyScore") <= 0) rec.addProperty("bodyScore", (int) Math.max(0, Math.round(100 - penalty)));
        rec.addProperty("questNum", problems);
        rec.addProperty("normalNum", (fat > 0 ? 13 : 2) - problems);
    }

    private JsonObject bodyDetail(JsonObject rec) {
        JsonObject v = view(rec);
        JsonObject u = t("users").get(J.i(rec, "userId"));
        JsonObject f = J.i(rec, "familyUserId") > 0 ? t("family").get(J.i(rec, "familyUserId")) : null;
        JsonObject who = f != null ? f : u;
        if (!v.has("nick")) v.addProperty("nick", J.str(who, "nick", ""));
        if (!v.has("picture")) v.addProperty("picture", J.str(who, "picture", ""));
        if (J.i(v, "sex") == 0) v.addProperty("sex", J.i(who, "sex"));
        if (J.d(v, "height", 0) <= 0) v.addProperty("height", J.d(who, "height", 0));
        if (J.i(v, "age") == 0) v.addProperty("age", f != null ? age(J.str(f, "birthday", "")) : J.i(u, "age"));
        v.addProperty("currentWeight", J.d(rec, "weight", 0));
        List<JsonObject> all = records(J.i(rec, "recordOthersId") > 0 ? "otherBodyRecords" : "bodyRecords", J.i(rec, "userId"), J.i(rec, "familyUserId"));
        v.addProperty("originalWeight", all.isEmpty() ? J.d(rec, "weight", 0) : J.d(all.get(all.size() - 1), "weight", 0));
        if (!J.b(rec, "isWeightReport")) v.add("recordSleepQuestionList", indexes(v));
        return v;
    }

    /**
     * The index list of a body report (RecordSleepQuestionListEntity): per point type its levels as
     * [lower, upper] pairs (isLexinParamList), the level the value falls in (pointStatus), and whether
     * that level is a problem (isQuestion, with the recommendation questionType).
     */
    static JsonArray indexes(JsonObject v) {
        boolean male = J.i(v, "sex") == 1;
        double h = J.d(v, "height", 0) / 100;
        double w = J.d(v, "weight", 0);
        int age = J.i(v, "age");
        JsonArray out = new JsonArray();
        // type, value, bounds, labels, questionType of a problem
        Object[][] table = {
            {10, w, h > 0 ? new double[]{0, 18 * h * h, 20 * h * h, 22 * h * h, 24 * h * h, 28 * h * h, 60 * h * h} : null,
                new String[]{"明星", "模特", "完美", "正常", "偏重", "超重"}, 1},
            {4, J.d(v, "bmi", 0), new double[]{0, 18.5, 24, 28, 32, 36, 60}, new String[]{"偏瘦", "正常", "肥胖前期", "I度肥胖", "Ⅱ度肥胖", "Ⅲ度肥胖"}, 1},
            {12, J.d(v, "bodyFatratio", 0), male ? new double[]{0, 10, 20, 25, 60} : new double[]{0, 20, 30, 35, 60},
                new String[]{"偏低", "健康", "偏高", "超高"}, 1},
            {13, J.d(v, "bfm", 0), male ? new double[]{0, 0.1 * w, 0.2 * w, 0.25 * w, 0.6 * w} : new double[]{0, 0.2 * w, 0.3 * w, 0.35 * w, 0.6 * w},
                new String[]{"偏低", "健康", "偏高", "超高"}, 1},
            {14, J.d(v, "ffm", 0), new double[]{0, 0.6 * w, 0.7 * w, 0.9 * w, w}, new String[]{"超低", "偏低", "健康", "偏高"}, 2},
            {15, J.d(v, "muscleMassRatio", 0), male ? new double[]{0, 67, 80, 100} : new double[]{0, 60, 75, 100}, new String[]{"偏低", "正常", "健康"}, 2},
            {7, J.d(v, "muscle", 0), new double[]{0, 0.6 * w, 0.75 * w, w}, new String[]{"偏低", "正常", "健康"}, 2},
            {8, J.d(v, "skeletonMuscle", 0), new double[]{0, 0.3 * w, 0.4 * w, w}, new String[]{"偏低", "正常", "健康"}, 2},
            {16, J.d(v, "protein", 0), new double[]{0, 14, 16, 30}, new String[]{"偏低", "正常", "健康"}, 2},
            {5, J.d(v, "water", J.d(v, "bodyWaterRatio", 0)), male ? new double[]{0, 55, 65, 100} : new double[]{0, 45, 60, 100},
                new String[]{"偏低", "正常", "健康"}, 4},
            {11, J.d(v, "visceralFat", 0), new double[]{1, 9, 14, 19, 59}, new String[]{"健康", "偏高", "很高", "超高"}, 3},
            {6, J.d(v, "basalMetabolism", 0), new double[]{0, male ? 1500 : 1200, 4000}, new String[]{"偏低", "健康"}, 5},
            {9, J.d(v, "bone", 0), new double[]{0, male ? 2.9 : 2.2, 6}, new String[]{"偏低", "健康"}, 5},
            {3, J.d(v, "bodyAge", 0), new double[]{0, age, 100}, new String[]{"年轻", "偏大"}, 1},
        };
        java.util.Set<String> fine = new java.util.HashSet<>(java.util.Arrays.asList("正常", "健康", "完美", "模特", "明星", "年轻"));
        for (Object[] row : table) {
            double[] b = (double[]) row[2];
            String[] labels = (String[]) row[3];
            double value = (Double) row[1];
            if (b == null || value <= 0) continue;
            int level = 0;
            for (int i = 0; i < labels.length; i++) if (value >= b[i]) level = i;
            JsonArray pairs = new JsonArray();
            for (int i = 0; i < labels.length; i++) {
                pairs.add(J.r2(b[i]));
                pairs.add(J.r2(b[i + 1]));
            }
            boolean problem = !fine.contains(labels[level]);
            out.add(J.o("pointType", row[0], "pointStatus", labels[level], "isQuestion", problem,
                    "questionType", problem ? row[4] : 0, "isLexinParamList", pairs,
                    "pMinData", String.valueOf(J.r2(b[level])), "pMaxData", String.valueOf(J.r2(b[level + 1])),
                    "pointIntroduce", labels[level], "helpWord", problem ? "坚持均衡饮食与规律运动，定期测量" : "继续保持"));
        }
        return out;
    }

    // ---------------------------------------------------------------- sleep

    private void sleepRoutes() {
        on("app/sleep/importSleepData", r -> {
            JsonObject in = r.body();
            JsonObject rec = in.deepCopy();
            rec.remove("id");
            rec.addProperty("userId", r.uid());
            // a night from the pillow is dated by its start (starTime, seconds)
            if (J.l(rec, "starTime") > 0) rec.addProperty("createTime", StandInServer.formatTime(J.l(rec, "starTime") * 1000));
            if (J.str(rec, "createTime", "").isEmpty()) rec.addProperty("createTime", now());
            String time = J.str(rec, "createTime");
            if (t("sleepRecords").first(x -> J.i(x, "userId") == r.uid() && time.equals(J.str(x, "createTime"))) != null) {
                return LoginArea.userInfo(r.user); // the same night again: already stored
            }
            if (J.i(rec, "sleepScore") <= 0) {
                double minutes = J.d(rec, "sleepDuration", J.d(rec, "duration", 0));
                rec.addProperty("sleepScore", (int) Math.min(100, Math.round(minutes * 100 / 480)));
            }
            if (!rec.has("figureScoreList")) rec.add("figureScoreList", figureScores(rec));
            rec.addProperty("isView", false);
            rec.addProperty("isCollect", false);
            rec.addProperty("isDelete", false);
            t("sleepRecords").insert(rec);
            return LoginArea.userInfo(r.user);
        });
        on("app/sleep/getnewSleepTime", r -> {
            // the start of the newest night synced, "yyyy-MM-ddHH:mm:ss"; null before the first sync
            List<JsonObject> rows = Db.newestFirst(t("sleepRecords").by("userId", r.uid()), "createTime");
            return rows.isEmpty() ? null : J.str(rows.get(0), "createTime").replace(" ", "");
        });
        on("app/sleep/rerordDetails", r -> view(own("sleepRecords", r.needInt("id"), r, "报告")));
        on("app/sleep/updateSleepRecord", r -> updateFlags(r, "sleepRecords", "sleepRecord"));
        for (String path : new String[]{"app/sleep/rerordAppCalendar", "app/familyUser/sleep/recordAppCalendar",
                "app/sleep/calendarList", "app/familyUser/sleep/calendarList"}) {
            on(path, r -> dateBeans(between(records("sleepRecords", r.uid(), family(r)), r), 1));
        }
        on("app/sleep/getSleepReportListByUserIdForApp", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : records("sleepRecords", r.uid(), 0)) {
                JsonObject v = view(x);
                v.addProperty("isSelected", false);
                rows.add(v);
            }
            return page(rows, r);
        });
        on("app/sleep/getSleepReportCompareList", r -> {
            JsonArray out = new JsonArray();
            for (int id : r.ids("idList")) out.add(view(own("sleepRecords", id, r, "报告")));
            if (out.size() != 2) throw new ApiError("请选择两份报告对比");
            return out;
        });
        // SleepWeekEntity: the week (Monday-Sunday) holding currentDate, by day, and against the week before
        on("app/sleep/getSleepReportWeekList", r -> {
            String date = r.str("currentDate", today());
            if (date.length() > 10) date = date.substring(0, 10);
            java.util.Calendar c = java.util.Calendar.getInstance();
            try {
                c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date));
            } catch (java.text.ParseException e) {
                throw new ApiError("日期格式不正确");
            }
            c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            String weekStart = f.format(c.getTime());
            JsonArray x = new JsonArray(), score = new JsonArray(), fall = new JsonArray(), asleep = new JsonArray();
            double scoreSum = 0, durationSum = 0, fallSum = 0;
            int n = 0;
            for (int i = 0; i < 7; i++) {
                String day = f.format(c.getTime());
                JsonObject rec = null;
                for (JsonObject y : records("sleepRecords", r.uid(), 0)) if (J.str(y, "createTime", "").startsWith(day)) rec = y;
                x.add(day.substring(5));
                score.add(String.valueOf(rec == null ? 0 : J.i(rec, "sleepScore")));
                fall.add(String.valueOf(rec == null ? 0 : (int) J.d(rec, "fallAsleepAllTime", J.d(rec, "fallAsleepDuration", 0))));
                asleep.add(String.valueOf(rec == null ? 0 : J.l(rec, "fallAsleepTimeStamp")));
                if (rec != null) {
                    scoreSum += J.i(rec, "sleepScore");
                    durationSum += J.d(rec, "duration", J.d(rec, "sleepDuration", 0));
                    fallSum += J.d(rec, "fallAsleepAllTime", J.d(rec, "fallAsleepDuration", 0));
                    n++;
                }
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            String weekEnd = f.format(new java.util.Date(c.getTimeInMillis() - PlanArea.DAY));
            // the week before, for the comparison
            String lastStart = f.format(new java.util.Date(c.getTimeInMillis() - 14 * PlanArea.DAY));
            double lastDuration = 0, lastFall = 0;
            int m = 0;
            for (JsonObject y : records("sleepRecords", r.uid(), 0)) {
                String t = J.str(y, "createTime", "");
                if (t.compareTo(lastStart) >= 0 && t.compareTo(weekStart) < 0) {
                    lastDuration += J.d(y, "duration", J.d(y, "sleepDuration", 0));
                    lastFall += J.d(y, "fallAsleepAllTime", J.d(y, "fallAsleepDuration", 0));
                    m++;
                }
            }
            return J.o("sleepScore", J.o("x", x, "y", score), "fallAlseepAllTime", J.o("x", x, "y", fall),
                    "fallsleepTimeStamp", J.o("x", x, "y", asleep),
                    "averageScore", String.valueOf(n == 0 ? 0 : (int) Math.round(scoreSum / n)), "recordCount", n,
                    "recordcompare", J.o("currentWeekDuration", n == 0 ? 0 : (int) (durationSum / n), "lastWeekDuration", m == 0 ? 0 : (int) (lastDuration / m),
                            "currentWeekFallAlseepAllTime", n == 0 ? 0 : (int) (fallSum / n), "lastWeekFallAlseepAllTime", m == 0 ? 0 : (int) (lastFall / m)),
                    "weekStartTime", weekStart.replace('-', '.'), "weekEndTime", weekEnd.replace('-', '.'));
        });
        on("app/sleep/getRecordSleepWord", r -> {
            // SleepProblemDescBean: pointIntroduce (what it means), helpWord (what helps)
            JsonObject w = t("sleepWords").first(x -> J.i(x, "questionType") == r.i("questionType", 0));
            if (w == null) return null;
            JsonObject v = w.deepCopy();
            v.addProperty("pointIntroduce", J.str(w, "description", ""));
            v.addProperty("helpWord", J.str(w, "suggest", ""));
            return v;
        });
    }

    /**
     * The radar's five scores (0-100): sleep duration (8 h full), time to fall asleep (less is better),
     * light-sleep share, deep-sleep share, and bedtime (before 23:00 full).
     */
    static JsonArray figureScores(JsonObject rec) {
        int duration = (int) Math.min(100, Math.round(J.d(rec, "duration", J.d(rec, "sleepDuration", 0)) * 100 / 480));
        int fallAsleep = (int) Math.max(0, 100 - 2 * J.d(rec, "fallAsleepAllTime", J.d(rec, "fallAsleepDuration", 0)));
        int light = (int) Math.min(100, J.d(rec, "lightSleepPerc", 0) * 2);
        int deep = (int) Math.min(100, J.d(rec, "deepSleepPerc", 0) * 4);
        long asleep = J.l(rec, "fallAsleepTimeStamp");
        int bedtime = 100;
        if (asleep > 0) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(asleep * 1000);
            int minutes = c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
            int late = minutes >= 23 * 60 ? minutes - 23 * 60 : minutes < 12 * 60 ? minutes + 60 : 0;
            bedtime = Math.max(0, 100 - late / 3);
        }
        return J.a(duration, fallAsleep, light, deep, bedtime);
    }

    // ---------------------------------------------------------------- skin

    private void skinRoutes() {
        on("app/skin/analysis", r -> {
            Req.Part f = r.file();
            if (f == null) throw new ApiError("请上传照片");
            java.awt.image.BufferedImage img;
            try {
                System.setProperty("java.awt.headless", "true");
                img = ImageIO.read(new ByteArrayInputStream(f.bytes));
            } catch (IOException e) {
                img = null;
            }
            if (img == null) throw new ApiError("未检测到人脸，请重新拍摄", "200020");
            if (img.getWidth() < 32 || img.getHeight() < 32) throw new ApiError("照片不清晰，请重新拍摄", "200028");
            String url = srv.storeFile(f.filename, f.contentType, f.bytes);
            int[] s = skinScores(img);
            int others = r.i("recordOthersId", 0);
            JsonObject rec = J.o("userId", r.uid(), "familyUserId", 0, "recordOthersId", others, "picture", url,
                    "age", r.i("age", J.i(r.user, "age")), "pore", s[0], "wrinkle", s[1], "smoothness", s[2], "sensitivity", s[3],
                    "spot", s[4], "skinScore", (s[0] + s[1] + s[2] + s[3] + s[4]) / 5, "createTime", now(), "isView", false,
                    "isCollect", false, "isDelete", others > 0);
            t(others > 0 ? "otherSkinRecords" : "skinRecords").insert(rec);
            String analysisId = (others > 0 ? "o" : "s") + J.i(rec, "id");
            rec.addProperty("analysisId", analysisId);
            return J.o("analysisId", analysisId, "id", J.i(rec, "id"));
        });
        on("app/skin/getSkinReport", r -> {
            JsonObject rec = byAnalysis(r.need("analysisId"), r);
            return J.i(rec, "id");
        });
        on("app/skin/reportDetail", r -> skinDetail(own("skinRecords", r.needInt("id"), r, "报告")));
        on("app/others/getOthersSkinReport", r -> skinDetail(byAnalysis(r.need("analysisId"), r)));
        on("app/skin/updateRecordSkin", r -> updateFlags(r, "skinRecords", "skinRecord"));
        on("app/skin/skinCalendarList", r -> dateBeans(between(records("skinRecords", r.uid(), 0), r), 3));
        on("app/skin/recordSkinCalendar", r -> {
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            for (JsonObject x : between(records("skinRecords", r.uid(), 0), r)) {
                byDay.computeIfAbsent(J.str(x, "createTime", "").substring(0, 10), k -> new JsonArray()).add(String.valueOf(J.i(x, "id")));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
                out.add(J.o("date", e.getKey(), "createTime", e.getKey(), "ids", e.getValue(), "count", e.getValue().size()));
            }
            return out;
        });
    }

    private JsonObject byAnalysis(String analysisId, Req r) {
        String table = analysisId.startsWith("o") ? "otherSkinRecords" : "skinRecords";
        int id;
        try {
            id = Integer.parseInt(analysisId.substring(1));
        } catch (RuntimeException e) {
            throw new ApiError("报告不存在");
        }
        return own(table, id, r, "报告");
    }

    /** Five 0-100 scores from the picture's brightness spread (the stand-in's own measure, not a skin model). */
    private static int[] skinScores(java.awt.image.BufferedImage img) {
        int step = Math.max(1, Math.min(img.getWidth(), img.getHeight()) / 24);
        double sum = 0;
        double sq = 0;
        int n = 0;
        double red = 0;
        for (int x = 0; x < img.getWidth(); x += step) {
            for (int y = 0; y < img.getHeight(); y += step) {
                int rgb = img.getRGB(x, y);
                double l = (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3.0;
                sum += l;
                sq += l * l;
                red += ((rgb >> 16) & 0xff) - l;
                n++;
            }
        }
        double mean = sum / n;
        double sd = Math.sqrt(Math.max(0, sq / n - mean * mean));
        int smooth = (int) Math.max(0, 100 - sd);
        int bright = (int) (mean * 100 / 255);
        int redness = (int) Math.min(100, Math.max(0, red / n));
        return new int[]{Math.min(100, (smooth + bright) / 2), smooth, smooth, 100 - redness, Math.min(100, bright + 10)};
    }

    private JsonObject skinDetail(JsonObject rec) {
        JsonObject v = view(rec);
        String[] names = {"pore", "wrinkle", "smoothness", "sensitivity", "spot"};
        String[] labels = {"毛孔粗大", "细纹皱纹", "肤质粗糙", "皮肤敏感", "色斑"};
        JsonArray symptoms = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            int s = J.i(rec, names[i]);
            if (s < 60) symptoms.add(J.o("symptom", labels[i], "score", s, "type", i + 17));
        }
        v.add("skinSymptomsList", symptoms);
        return v;
    }

    // ---------------------------------------------------------------- devices

    private void deviceRoutes() {
        on("app/device/bind", r -> {
            String code = r.need("deviceCode");
            JsonObject d = t("devices").first(x -> code.equals(J.str(x, "deviceCode")));
            if (d == null) d = t("devices").insert(J.o("deviceCode", code, "createTime", now()));
            d.addProperty("deviceType", r.str("deviceType", ""));
            d.addProperty("deviceName", r.str("deviceName", ""));
            d.addProperty("deviceVersion", r.str("deviceVersion", ""));
            d.addProperty("deviceElectric", r.str("deviceElectric", ""));
            int uid = r.uid();
            if (t("deviceBindings").first(b -> code.equals(J.str(b, "deviceCode")) && J.i(b, "userId") == uid) == null) {
                int relation = t("deviceBindings").by("deviceCode", code).isEmpty() ? 1 : 2;
                t("deviceBindings").insert(J.o("deviceCode", code, "userId", uid, "relationType", relation, "createTime", now()));
            }
            return null;
        });
        on("app/device/getBindUsers", r -> {
            String code = r.need("deviceCode");
            JsonArray out = new JsonArray();
            for (JsonObject b : t("deviceBindings").by("deviceCode", code)) {
                JsonObject u = t("users").get(J.i(b, "userId"));
                out.add(J.o("userId", J.i(b, "userId"), "nick", J.str(u, "nick", ""), "picture", J.str(u, "picture", ""),
                        "relationType", J.i(b, "relationType"), "isSelf", J.i(b, "userId") == r.uid()));
            }
            return out;
        });
        on("app/device/removeBind", r -> {
            int other = r.needInt("authUserId");
            if (other == r.uid()) throw new ApiError("不能删除自己");
            List<String> myDevices = new ArrayList<>();
            for (JsonObject b : t("deviceBindings").by("userId", r.uid())) myDevices.add(J.str(b, "deviceCode"));
            int n = t("deviceBindings").removeIf(b -> J.i(b, "userId") == other && myDevices.contains(J.str(b, "deviceCode")));
            if (n == 0) throw new ApiError("该用户未绑定你的设备");
            return null;
        });
    }

    // ---------------------------------------------------------------- family

    private void familyRoutes() {
        on("app/index/appFamilyUserList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : mine("family", r)) out.add(familyView(f));
            return out;
        });
        on("app/index/addFamilyUser", r -> {
            JsonObject in = r.body();
            JsonObject f;
            if (r.has("mobile")) {
                String phone = r.need("mobile");
                JsonObject member = srv.auth().userByPhone(phone);
                if (member == null) throw new ApiError("该手机号未注册");
                if (J.i(member, "id") == r.uid()) throw new ApiError("不能添加自己");
                if (t("family").first(x -> J.i(x, "userId") == r.uid() && J.i(x, "memberUserId") == J.i(member, "id")) != null) {
                    throw new ApiError("该成员已添加");
                }
                srv.auth().useSms(phone, r.str("validateCode", r.str("volidateCode")));
                f = J.o("userId", r.uid(), "memberUserId", J.i(member, "id"), "nick", J.str(member, "nick", ""),
                        "remark", r.str("remark", ""), "sex", J.i(member, "sex"), "birthday", J.str(member, "birthday", ""),
                        "height", J.str(member, "height", ""), "picture", J.str(member, "picture", ""), "phone", phone);
            } else {
                if (J.str(in, "nick", "").trim().isEmpty()) throw new ApiError("请填写成员昵称");
                f = J.o("userId", r.uid(), "memberUserId", 0, "nick", J.str(in, "nick"), "remark", J.str(in, "remark", ""),
                        "sex", J.i(in, "sex"), "birthday", J.str(in, "birthday", ""), "height", J.str(in, "height", ""),
                        "picture", J.str(in, "picture", ""));
            }
            f.addProperty("createTime", now());
            f.addProperty("isView", false);
            t("family").insert(f);
            r.user.addProperty("isAddFamily", true);
            JsonObject v = familyView(f);
            v.addProperty("familyUserId", J.i(f, "id"));
            return v;
        });
        on("app/index/delFamilyUser", r -> {
            JsonObject f = own("family", r.needInt("id"), r, "家庭成员");
            t("family").remove(J.i(f, "id"));
            return null;
        });
        on("app/index/updateFamilyUserInfo", r -> {
            JsonObject f = own("family", r.needInt("id"), r, "家庭成员");
            f.addProperty("remark", r.str("remark", ""));
            return null;
        });
        // FamilyReportBean: the member's reports by kind (type 2 body fat, 1 sleep), newest first
        on("app/familyUser/familyUserReport", r -> {
            int id = family(r);
            JsonObject f = own("family", id, r, "家庭成员");
            f.addProperty("isView", true);
            List<JsonObject> body = records("bodyRecords", r.uid(), id);
            List<JsonObject> sleep = records("sleepRecords", r.uid(), id);
            JsonArray result = new JsonArray();
            result.add(J.o("type", 2, "recordList", dateBeans(body, 2)));
            result.add(J.o("type", 1, "recordList", dateBeans(sleep, 1)));
            return J.o("resultList", result, "bodyScore", body.isEmpty() ? 0 : J.i(body.get(0), "bodyScore"), "familyId", id,
                    "bodyFamilyView", body.isEmpty() || J.b(body.get(0), "isView") ? 1 : 0,
                    "remark", J.str(f, "remark", "").isEmpty() ? J.str(f, "nick", "") : J.str(f, "remark"), "userId", J.i(f, "memberUserId"));
        });
        // home badge: isAdd = has family; familyView 0 = new data unseen, 1 = all seen, 2 = a member's latest score is poor
        on("app/index/indexFamilyUserHealthy", r -> {
            List<JsonObject> members = mine("family", r);
            if (members.isEmpty()) return J.o("isAdd", false, "familyView", null);
            int view = 1;
            for (JsonObject f : members) {
                List<JsonObject> body = records("bodyRecords", r.uid(), J.i(f, "id"));
                if (!body.isEmpty() && J.i(body.get(0), "bodyScore") < 60) view = 2;
                else if (view != 2 && !body.isEmpty() && !J.b(body.get(0), "isView")) view = 0;
            }
            return J.o("isAdd", true, "familyView", view, "count", members.size());
        });
    }

    private static JsonObject familyView(JsonObject f) {
        JsonObject v = f.deepCopy();
        v.addProperty("familyId", J.i(f, "id"));
        return v;
    }

    // ---------------------------------------------------------------- helping others measure

    private void otherRoutes() {
        on("app/others/addInformation", r -> {
            JsonObject o = t("others").insert(J.o("userId", r.uid(), "sex", r.i("sex", 0), "birthday", r.str("birthday", ""),
                    "height", r.str("height", ""), "type", r.i("type", 1), "createTime", now()));
            return J.o("id", J.i(o, "id"), "recordOthersId", J.i(o, "id"));
        });
        on("app/others/importOthersBodyData", r -> {
            JsonObject in = r.body();
            JsonObject other = own("others", J.i(in, "recordOthersId"), r, "测量对象");
            in.addProperty("dataStatus", 1);
            in.addProperty("sex", J.i(other, "sex"));
            if (J.d(in, "height", 0) <= 0) in.addProperty("height", J.d(other, "height", 0));
            return importBody(r, in, r.uid(), J.i(other, "id"));
        });
        on("app/others/getOthersBodyRecord", r -> bodyDetail(own("otherBodyRecords", r.needInt("id"), r, "报告")));
        // OtherBodyInfo: someone measured before under this phone, else an account holder with it; null if neither
        on("app/others/getOthersUser", r -> {
            String phone = r.need("mobile");
            JsonObject o = null;
            for (JsonObject x : Db.newestFirst(mine("others", r), "createTime")) if (phone.equals(J.str(x, "mobile", ""))) { o = x; break; }
            if (o != null) {
                return J.o("username", J.str(o, "username", ""), "sex", J.i(o, "sex"), "birthday", J.str(o, "birthday", ""),
                        "age", age(J.str(o, "birthday", "")), "height", J.str(o, "height", ""), "phone", phone, "othersUserId", String.valueOf(J.i(o, "id")));
            }
            JsonObject u = srv.auth().userByPhone(phone);
            return u == null ? null : J.o("username", J.str(u, "nick", ""), "sex", J.i(u, "sex"), "birthday", J.str(u, "birthday", ""),
                    "age", J.i(u, "age"), "height", J.str(u, "height", ""), "phone", phone, "othersUserId", null);
        });
        // OtherInformationBean: {recordOthersId}
        on("app/others/addOthersUser", r -> {
            JsonObject o = t("others").insert(J.o("userId", r.uid(), "sex", r.i("sex", 0), "birthday", r.str("birthday", ""),
                    "height", r.str("height", ""), "mobile", r.str("mobile", ""), "username", r.str("username", ""),
                    "type", r.i("type", 1), "createTime", now()));
            return J.o("id", J.i(o, "id"), "recordOthersId", J.i(o, "id"));
        });
    }

    // ---------------------------------------------------------------- health risk

    private void riskRoutes() {
        on("app/risk/appIndexRiskReport", r -> {
            JsonObject rep = latestRisk(r);
            return rep == null ? null : J.o("id", J.i(rep, "id"), "isView", J.i(rep, "isView"), "createTime", J.str(rep, "createTime"));
        });
        on("app/risk/appRiskReportDetail", r -> {
            int id = r.i("id", 0);
            JsonObject rep = id > 0 ? own("riskReports", id, r, "风险报告") : latestRisk(r);
            if (rep == null) return null;
            rep.addProperty("isView", 1);
            return rep.deepCopy();
        });
        on("app/risk/appRiskReportList", r -> {
            latestRisk(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rep : Db.newestFirst(mine("riskReports", r), "createTime")) {
                JsonObject v = rep.deepCopy();
                v.addProperty("riskNumber", rep.has("hiddenRiskList") ? rep.getAsJsonArray("hiddenRiskList").size() : 0);
                rows.add(v);
            }
            return page2(rows, r);
        });
    }

    /**
     * The newest report; a new one is made when the last is more than 7 days old (or none exists)
     * and the user has sleep or body records in the 7 days since.
     */
    private JsonObject latestRisk(Req r) {
        List<JsonObject> reps = Db.newestFirst(mine("riskReports", r), "createTime");
        long now = System.currentTimeMillis();
        String weekAgo = StandInServer.formatTime(now - 7 * PlanArea.DAY);
        if (!reps.isEmpty() && J.str(reps.get(0), "createTime", "").compareTo(weekAgo) >= 0) return reps.get(0);
        List<JsonObject> body = new ArrayList<>();
        for (JsonObject x : records("bodyRecords", r.uid(), 0)) if (J.str(x, "createTime", "").compareTo(weekAgo) >= 0) body.add(x);
        List<JsonObject> sleep = new ArrayList<>();
        for (JsonObject x : records("sleepRecords", r.uid(), 0)) if (J.str(x, "createTime", "").compareTo(weekAgo) >= 0) sleep.add(x);
        if (body.isEmpty() && sleep.isEmpty()) return reps.isEmpty() ? null : reps.get(0);
        JsonArray analysis = new JsonArray();
        JsonArray hidden = new JsonArray();
        int bodyScore = avg(body, "bodyScore");
        int sleepScore = avg(sleep, "sleepScore");
        if (!body.isEmpty()) {
            double bmi = J.d(body.get(0), "bmi", 0);
            if (bmi > 24) {
                hidden.add(J.o("riskIndicators", "BMI偏高"));
                analysis.add(J.o("riskProject", "肥胖", "riskLevel", bmi > 28 ? 1 : 2, "riskDescription", "BMI " + bmi + " 超出正常范围"));
            }
            if (bodyScore < 60) hidden.add(J.o("riskIndicators", "身体评分偏低"));
        }
        if (!sleep.isEmpty() && sleepScore < 60) {
            hidden.add(J.o("riskIndicators", "睡眠质量差"));
            analysis.add(J.o("riskProject", "睡眠不足", "riskLevel", sleepScore < 40 ? 1 : 2, "riskDescription", "近7天平均睡眠评分 " + sleepScore));
        }
        JsonObject prev = reps.isEmpty() ? null : reps.get(0);
        JsonObject rep = J.o("userId", r.uid(), "createTime", StandInServer.formatTime(now), "reportBeginTime", weekAgo.substring(0, 10),
                "reportEndTime", today(), "isView", 0, "bodyScore", bodyScore, "sleepScore", sleepScore,
                "bodyScoreTrend", prev == null ? 0 : Integer.compare(bodyScore, J.i(prev, "bodyScore")),
                "sleepScoreTrend", prev == null ? 0 : Integer.compare(sleepScore, J.i(prev, "sleepScore")),
                "analysisList", analysis, "hiddenRiskList", hidden);
        return t("riskReports").insert(rep);
    }

    private static int avg(List<JsonObject> rows, String field) {
        if (rows.isEmpty()) return 0;
        double s = 0;
        for (JsonObject x : rows) s += J.d(x, field, 0);
        return (int) Math.round(s / rows.size());
    }

    // ---------------------------------------------------------------- recommendations

    private void recommendRoutes() {
        on("app/body/referral", r -> {
            int q = r.i("questionType", 0);
            JsonArray goods = new JsonArray();
            for (JsonObject p : slice(products(java.util.Collections.singletonList(q)), 1, 4)) goods.add(shop(p));
            JsonArray articles = J.arr(articleViews(slice(articles(java.util.Collections.singletonList(q)), 1, 4)));
            // RecommendBean: referralArticles / referralGoods
            return J.o("questionType", q, "productList", goods, "articleList", articles, "referralGoods", goods, "referralArticles", articles);
        });
        on("app/body/mall/search", r -> page(shops(products(java.util.Collections.singletonList(r.i("questionType", 0)))), r));
        on("app/body/article/search", r -> page(articleViews(articles(java.util.Collections.singletonList(r.i("questionType", 0)))), r));
        on("app/healthManage/getPhysiqueMall", r -> page(shops(products(r.ids("questionType"))), r));
        on("app/healthManage/getPhysiqueArticles", r -> page(articleViews(articles(r.ids("questionType"))), r));
    }

    /** CollectArticleBean: articleId, title, articlePictureUrl. */
    private static List<JsonObject> articleViews(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject v = a.deepCopy();
            v.addProperty("articlePictureUrl", J.str(a, "cover", ""));
            out.add(v);
        }
        return out;
    }

    /** Products tagged with one of the question types ("questionTypes": [..]). */
    private List<JsonObject> products(List<Integer> types) {
        return t("products").where(p -> J.i(p, "productStatus") == 0 && tagged(p, types));
    }

    private List<JsonObject> articles(List<Integer> types) {
        return t("recommendArticles").where(a -> tagged(a, types));
    }

    private static boolean tagged(JsonObject row, List<Integer> types) {
        JsonElement tags = row.get("questionTypes");
        if (tags == null || !tags.isJsonArray()) return false;
        for (JsonElement e : tags.getAsJsonArray()) if (types.contains(e.getAsInt())) return true;
        return false;
    }

    private static List<JsonObject> shops(List<JsonObject> products) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products) out.add(shop(p));
        return out;
    }

    private static JsonObject shop(JsonObject p) {
        return J.o("id", J.i(p, "id"), "code", J.str(p, "code"), "productName", J.str(p, "productName"),
                "pictureUrlList", p.get("pictureUrlList"), "sellPrice", J.d(p, "sellPrice", 0), "standardPrice", J.d(p, "standardPrice", 0));
    }
}
