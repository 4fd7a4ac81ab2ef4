// Backend stand-in (test-only): start chain and home (config, banners, app update, notices, followed points, home records, images).
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: banners {position, picture, link, type, title, sort}, appVersions {client, version,
 * updateContent, forceFlag, downloadUrl}, notices {title, content, createTime, updateTime},
 * points (followed indicators) {userId, type, pointType, name}, images {md5, aliOssPath}.
 * Home records come from the hardware tables bodyRecords, sleepRecords, skinRecords; rows of userId 0
 * are the demo ("imitated") data a user without own records is shown.
 */
final class CoreArea extends Area {

    /** Followed-indicator id -> record field, per record type (1 sleep, 2 body, 3 skin). */
    static final Map<Integer, String> INDICATOR_FIELDS = new LinkedHashMap<>();
    static final String[] RECORD_TABLES = {"", "sleepRecords", "bodyRecords", "skinRecords"};
    static final String[] SCORE_FIELDS = {"", "sleepScore", "bodyScore", "skinScore"};

    static {
        String[] sleep = {"sleepDuration", "fallAsleepDuration", "turnOverTimes", "avgHeartRate", "avgBreathRate", "benignSleepRatio"};
        for (int i = 0; i < sleep.length; i++) INDICATOR_FIELDS.put(1 + i, sleep[i]);
        String[] body = {"bmi", "bodyWaterRatio", "basalMetabolism", "muscle", "skeletonMuscle", "bone", "weight",
                "visceralFat", "bodyFatratio", "bfm", "ffm", "muscleMassRatio", "protein"};
        for (int i = 0; i < body.length; i++) INDICATOR_FIELDS.put(4 + i, body[i]);
        String[] skin = {"pore", "wrinkle", "smoothness", "sensitivity", "spot"};
        for (int i = 0; i < skin.length; i++) INDICATOR_FIELDS.put(17 + i, skin[i]);
    }

    CoreArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
        on("app/record/getFirstPageShow", r -> J.o("processingPlan", PlanArea.ongoingPlan(db, r.uid()) != null,
                "userId", r.uid()));
        on("app/community/getCommunityHeadBanner", this::banners);
        on("app/platform/appUpdate", this::appUpdate);
        on("app/notice/getNoticeList", r -> page(Db.newestFirst(t("notices").all(), "updateTime"), r));
        on("app/record/getPoint", r -> J.arr(copies(points(r.uid()))));
        on("app/record/setPoint", this::setPoint);
        on("app/record/getPointDataNew", this::pointData);
        on("app/record/getAllRecordListNew", this::allRecords);

        // images: by md5 (dedupe), multipart upload answering UploadImageBean, or a bare URL
        on("manage/image/getImageForMd5", r -> {
            JsonObject img = t("images").first(i -> r.need("md5").equalsIgnoreCase(J.str(i, "md5")));
            if (img == null) throw new ApiError("图片不存在");
            return img.deepCopy();
        });
        on("manage/publishNews/addImageNew", r -> upload(r).deepCopy());
        on("manage/publishNews/addImage", r -> J.str(upload(r), "aliOssPath"));
    }

    private Object banners(Req r) {
        String position = r.str("position", "0");
        List<JsonObject> rows = t("banners").where(b -> position.equals(J.str(b, "position")));
        rows.sort((a, b) -> Integer.compare(J.i(a, "sort"), J.i(b, "sort")));
        return J.arr(copies(rows));
    }

    /** The newest version of the client when it is newer than the caller's, else null (no update). */
    private Object appUpdate(Req r) {
        String client = r.str("client", "android");
        String current = r.str("clientVersion", "0");
        JsonObject newest = null;
        for (JsonObject v : t("appVersions").by("client", client)) {
            if (newest == null || compareVersions(J.str(v, "version"), J.str(newest, "version")) > 0) newest = v;
        }
        if (newest == null || compareVersions(J.str(newest, "version"), current) <= 0) return null;
        return newest.deepCopy();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The caller's followed indicators; a user who never chose gets weight, fat rate and sleep time. */
    List<JsonObject> points(int uid) {
        if (t("pointsChosen").by("userId", uid).isEmpty()) {
            t("pointsChosen").insert(J.o("userId", uid));
            t("points").insert(J.o("userId", uid, "type", 2, "pointType", 10, "name", "体重"));
            t("points").insert(J.o("userId", uid, "type", 2, "pointType", 12, "name", "脂肪率"));
            t("points").insert(J.o("userId", uid, "type", 1, "pointType", 1, "name", "实际睡眠时长"));
        }
        return t("points").by("userId", uid);
    }

    /** recordPoint: JSON array of PointBean {type, pointType, name}; replaces the followed list (at most 3). */
    private Object setPoint(Req r) {
        JsonElement e = J.parse(r.need("recordPoint"));
        if (!e.isJsonArray()) throw new ApiError("recordPoint 应为数组");
        List<JsonObject> chosen = J.objects(e.getAsJsonArray());
        if (chosen.size() > 3) throw new ApiError("最多关注3个指标");
        int uid = r.uid();
        t("points").removeIf(p -> J.i(p, "userId") == uid);
        t("pointsChosen").removeIf(p -> J.i(p, "userId") == uid);
        t("pointsChosen").insert(J.o("userId", uid));
        for (JsonObject p : chosen) {
            t("points").insert(J.o("userId", uid, "type", J.i(p, "type"), "pointType", J.i(p, "pointType"),
                    "name", J.str(p, "name", ""), "selected", true));
        }
        return chosen.size();
    }

    /** The caller's records of a type (1 sleep, 2 body, 3 skin), newest first; demo rows when none. */
    List<JsonObject> records(int type, int uid, boolean[] imitated) {
        Db.Table table = t(RECORD_TABLES[type]);
        List<JsonObject> own = table.where(x -> J.i(x, "userId") == uid && J.i(x, "familyUserId") <= 0
                && !J.b(x, "isDelete") && (type != 2 || J.i(x, "dataStatus") != 3));
        if (own.isEmpty()) {
            imitated[0] = true;
            own = table.by("userId", 0);
        }
        return Db.newestFirst(own, "createTime");
    }

    /** Per followed indicator: {type, pointType, name, ifImitate, dataContent: [{data, pointStatus, createTime}]} (oldest first, last 7). */
    private Object pointData(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : points(r.uid())) {
            int type = J.i(p, "type");
            int pointType = J.i(p, "pointType");
            if (type < 1 || type > 3) continue;
            boolean[] imitated = {false};
            List<JsonObject> recs = records(type, r.uid(), imitated);
            String field = INDICATOR_FIELDS.get(pointType);
            JsonArray content = new JsonArray();
            int n = Math.min(7, recs.size());
            for (int i = n - 1; i >= 0; i--) {
                JsonObject rec = recs.get(i);
                double v = J.r2(J.d(rec, field, 0));
                // the home chart shows a skin reading's level (pointStatus) instead of its score
                String status = type != 3 ? "" : v >= 80 ? "良好" : v >= 60 ? "一般" : "较差";
                content.add(J.o("data", v, "pointStatus", status, "createTime", J.str(rec, "createTime"), "id", J.i(rec, "id")));
            }
            out.add(J.o("type", type, "pointType", pointType, "name", J.str(p, "name", ""),
                    "ifImitate", imitated[0] ? 1 : 0, "dataContent", content));
        }
        return out;
    }

    /** One AnalysisRecordBean per type: {type, ifImitate, recordList: [{id, score, createTimeStr, isView}]} newest first. */
    private Object allRecords(Req r) {
        String start = r.str("startTime", "");
        String end = r.str("endTime", "");
        JsonArray out = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            boolean[] imitated = {false};
            JsonArray list = new JsonArray();
            for (JsonObject rec : records(type, r.uid(), imitated)) {
                String time = J.str(rec, "createTime", "");
                if (!start.isEmpty() && time.compareTo(start) < 0) continue;
                if (!end.isEmpty() && time.substring(0, Math.min(time.length(), end.length())).compareTo(end) > 0) continue;
                list.add(J.o("id", J.i(rec, "id"), "score", J.i(rec, SCORE_FIELDS[type]), "createTimeStr", time,
                        "createTime", time, "isView", J.b(rec, "isView"), "type", type));
            }
            out.add(J.o("type", type, "ifImitate", imitated[0] ? 1 : 0, "recordList", list));
        }
        return out;
    }

    /** Stores the first file part; the image row {id, md5, aliOssPath, url} is returned (deduplicated by md5). */
    JsonObject upload(Req r) {
        Req.Part f = r.file();
        if (f == null) throw new ApiError("没有上传文件");
        String md5 = r.str("md5", md5(f.bytes));
        JsonObject known = t("images").first(i -> md5.equalsIgnoreCase(J.str(i, "md5")));
        if (known != null) return known;
        String url = srv.storeFile(f.filename, f.contentType, f.bytes);
        return t("images").insert(J.o("md5", md5, "aliOssPath", url, "url", url, "userId", r.uid(),
                "size", f.bytes.length, "createTime", now()));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
