// Backend stand-in (test-only): H5 tests (health quizzes, face-space photo reports, QR linking of a face-space record).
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
 * Tables: healthChecks {userId, type (1 immunity, 2 physique, 3 mental stress, 4 climacteric), answer, checkTime,
 * score, grade, physiquePercent, sex, birthday, height, weight}, faceSpaceRecords {userId, name, sex, age, type
 * (game type), picture, percentage, faceAge, createTime}.
 * Scoring: every answer is an option index 0..4; ratio = sum / (4 * answers); score = 100 * (1 - ratio);
 * grade 1 (good) below a third, 2 below two thirds, else 3. Physique: one percentage per answer group
 * (constitution), grade = the group with the highest percentage (1-based).
 */
final class H5Area extends Area {
    private static final String[] CHECKS = {"", "Immunity", "Physique", "MentalStress", "Climacteric"};

    H5Area(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
        for (int type = 1; type <= 4; type++) {
            int tp = type;
            on("app/healthManage/addRecordHealthCheckFor" + CHECKS[type], r -> addCheck(r, tp));
        }
        on("app/healthManage/getRecordHealthCheckGroup", r -> {
            Map<Integer, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject c : Db.newestFirst(mine("healthChecks", r), "checkTime")) latest.putIfAbsent(J.i(c, "type"), c);
            return J.arr(copies(new ArrayList<>(latest.values())));
        });
        on("app/healthManage/getRecordHealthCheckList", r -> {
            int type = r.i("type", 0);
            List<JsonObject> rows = mine("healthChecks", r);
            rows.removeIf(c -> type > 0 && J.i(c, "type") != type);
            return page(Db.newestFirst(rows, "checkTime"), r);
        });
        on("app/healthManage/getRecordHealthCheckDetail", r -> own("healthChecks", r.needInt("id"), r, "测试记录").deepCopy());
        on("app/healthManage/deleteRecordHealthCheck", r -> {
            int n = 0;
            for (int id : r.ids("id")) {
                own("healthChecks", id, r, "测试记录");
                t("healthChecks").remove(id);
                n++;
            }
            return String.valueOf(n);
        });

        on("app/game/addRecordAppearanceSpace", this::faceSpace);
        on("app/game/getRecordAppearanceSpaceList", r -> page(Db.newestFirst(mine("faceSpaceRecords", r), "createTime"), r));
        on("app/game/deleteRecordAppearanceSpace", r -> {
            List<Integer> ids = r.ids("ids");
            if (ids.isEmpty()) ids = r.ids("id");
            int n = 0;
            for (int id : ids) {
                own("faceSpaceRecords", id, r, "报告");
                t("faceSpaceRecords").remove(id);
                n++;
            }
            return n;
        });
        // a record made without an account (e.g. on a shop's screen) is claimed by scanning its QR code
        on("app/game/updateRecordAppearanceSpaceById", r -> {
            JsonObject rec = t("faceSpaceRecords").get(r.i("id", 0));
            if (rec == null || (J.i(rec, "userId") != 0 && J.i(rec, "userId") != r.uid())) return 0;
            rec.addProperty("userId", r.uid());
            return J.i(rec, "id");
        });
    }

    private Object addCheck(Req r, int type) {
        JsonElement answer = r.has("answer") ? J.parse(r.need("answer")) : r.body().get("answer");
        if (answer == null || !answer.isJsonArray() || answer.getAsJsonArray().size() == 0) throw new ApiError("请完成所有题目");
        JsonObject c = J.o("userId", r.uid(), "type", type, "answer", answer, "checkTime", r.str("checkTime", now()),
                "sex", r.i("sex", J.i(r.user, "sex")), "birthday", r.str("birthday", J.str(r.user, "birthday", "")),
                "height", r.str("height", J.str(r.user, "height", "")), "weight", r.str("weight", J.str(r.user, "weight", "")));
        if (type == 2) {
            JsonArray percents = new JsonArray();
            int best = 0;
            double bestValue = -1;
            int i = 0;
            for (JsonElement group : answer.getAsJsonArray()) {
                double p = group.isJsonArray() ? 100 * ratio(group.getAsJsonArray()) : 0;
                percents.add(J.r2(p));
                if (p > bestValue) {
                    bestValue = p;
                    best = i;
                }
                i++;
            }
            c.add("physiquePercent", percents);
            c.addProperty("grade", best + 1);
            c.addProperty("score", (int) Math.round(100 - bestValue));
        } else {
            double ratio = ratio(answer.getAsJsonArray());
            c.addProperty("score", (int) Math.round(100 * (1 - ratio)));
            c.addProperty("grade", ratio < 1.0 / 3 ? 1 : ratio < 2.0 / 3 ? 2 : 3);
        }
        return t("healthChecks").insert(c).deepCopy();
    }

    private static double ratio(JsonArray answers) {
        double sum = 0;
        int n = 0;
        for (JsonElement a : answers) {
            if (a.isJsonPrimitive()) {
                sum += Math.max(0, Math.min(4, a.getAsDouble()));
                n++;
            }
        }
        return n == 0 ? 0 : sum / (4.0 * n);
    }

    /**
     * Multipart: file, age, name, type (game type). A part that is not a readable image answers
     * reason 090001 (no face found); the percentage beats the given age by the image's brightness.
     */
    private Object faceSpace(Req r) {
        Req.Part f = r.file();
        if (f == null) throw new ApiError("请上传照片");
        java.awt.image.BufferedImage img;
        try {
            System.setProperty("java.awt.headless", "true");
            img = ImageIO.read(new ByteArrayInputStream(f.bytes));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) throw new ApiError("未检测到人脸，请重新拍摄", "090001");
        if (img.getWidth() < 32 || img.getHeight() < 32) throw new ApiError("照片太小，请靠近拍摄", "090002");
        long sum = 0;
        int step = Math.max(1, img.getWidth() / 16);
        int count = 0;
        for (int x = 0; x < img.getWidth(); x += step) {
            for (int y = 0; y < img.getHeight(); y += step) {
                int rgb = img.getRGB(x, y);
                sum += ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff);
                count++;
            }
        }
        int brightness = (int) (sum / Math.max(1, count) / 3);
        int percentage = 50 + brightness * 49 / 255;
        int age = r.i("age", J.i(r.user, "age"));
        String url = srv.storeFile(f.filename, f.contentType, f.bytes);
        JsonObject rec = t("faceSpaceRecords").insert(J.o("userId", r.uid(), "name", r.str("name", J.str(r.user, "nick", "")),
                "sex", r.i("sex", r.i("", J.i(r.user, "sex"))), "age", age, "type", r.i("type", 1), "picture", url,
                "percentage", percentage, "faceAge", Math.max(16, age - (percentage - 50) / 5), "createTime", now()));
        return J.o("id", J.i(rec, "id"), "code", J.i(rec, "id"), "percentage", percentage, "faceAge", J.i(rec, "faceAge"),
                "picture", url);
    }
}
