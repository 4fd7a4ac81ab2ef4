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
 * Tables: healthChecks {userId, type (1 immunity, 2 constitution, 3 mental stress, 4 climacteric), answer, checkTime,
 * score, grade, levelName, questionType, questionTypeList, physiquePercent, sex, birthday, height, weight},
 * healthLevels {type, grade, maxScore, levelName, tagExplain, questionType, tips [{title, content}]}, constitutions
 * {id (1..9, the app's PhysiqueEnum), typeName, phyTips, questionType, explain}, physiqueOptions {id (answer id),
 * types}, faceShapes {name, maxRatio}, recommendArticles {articleId, title, cover, questionTypes}, faceSpaceRecords
 * {userId, name, sex, age, type (1 face shape, 2 physiognomy), picture, percentage, faceShape, createTime}.
 * Scoring: the score is the sum of the answers' grades; the level is the first healthLevels row of the type whose
 * maxScore is not below it. Constitution quiz: the answer is the ids of the options chosen per question; each
 * constitution's percentage = chosen options counting for it / questions offering one; the constitutions at 40 %
 * or more (else the highest) are the result. A report (GaugingReportBean) carries checkId, type, questionType(List),
 * recordHealthClass {score, levelName, tagExplain, tips}, recordHealthClassList, physiquePercent, explain and the
 * referral articles/goods tagged with its question types.
 */
final class H5Area extends Area {
    private static final String[] CHECKS = {"", "Immunity", "Physique", "MentalStress", "Climacteric"};
    private static final int PHYSIQUE = 2;

    H5Area(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
        for (int type = 1; type <= 4; type++) {
            int tp = type;
            on("app/healthManage/addRecordHealthCheckFor" + CHECKS[type], r -> report(addCheck(r, tp)));
        }
        on("app/healthManage/getRecordHealthCheckGroup", r -> {
            Map<Integer, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject c : Db.newestFirst(mine("healthChecks", r), "checkTime")) latest.putIfAbsent(J.i(c, "type"), c);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : latest.values()) out.add(record(c));
            return J.arr(out);
        });
        on("app/healthManage/getRecordHealthCheckList", r -> {
            int type = r.i("type", 0);
            List<JsonObject> rows = mine("healthChecks", r);
            rows.removeIf(c -> type > 0 && J.i(c, "type") != type);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Db.newestFirst(rows, "checkTime")) out.add(record(c));
            return page(out, r);
        });
        on("app/healthManage/getRecordHealthCheckDetail", r -> report(own("healthChecks", r.needInt("id"), r, "测试记录")));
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
        on("app/game/getRecordAppearanceSpaceList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : Db.newestFirst(mine("faceSpaceRecords", r), "createTime")) out.add(faceView(f));
            return page(out, r);
        });
        on("app/game/deleteRecordAppearanceSpace", r -> {
            List<Integer> ids = r.ids("ids");
            if (ids.isEmpty()) ids = r.ids("id");
            if (ids.isEmpty()) throw new ApiError("请选择要删除的报告");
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

    private JsonObject addCheck(Req r, int type) {
        JsonElement answer = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("answer") : null;
        if (answer == null && r.has("answer")) answer = J.parse(r.need("answer"));
        if (answer == null || !answer.isJsonArray() || answer.getAsJsonArray().size() == 0) throw new ApiError("请完成所有题目");
        JsonObject c = J.o("userId", r.uid(), "type", type, "answer", answer, "checkTime", r.str("checkTime", now()),
                "sex", r.i("sex", J.i(r.user, "sex")), "birthday", r.str("birthday", J.str(r.user, "birthday", "")),
                "height", r.str("height", J.str(r.user, "height", "")), "weight", r.str("weight", J.str(r.user, "weight", "")));
        if (type == PHYSIQUE) {
            int[] chosen = new int[10];
            int[] offered = new int[10];
            for (JsonElement group : answer.getAsJsonArray()) {
                if (!group.isJsonArray()) throw new ApiError("答案格式错误");
                boolean[] counted = new boolean[10];
                for (JsonElement id : group.getAsJsonArray()) {
                    JsonObject opt = t("physiqueOptions").get(id.getAsInt());
                    if (opt == null) throw new ApiError("答案不存在");
                    for (JsonElement tp : opt.getAsJsonArray("types")) {
                        int k = tp.getAsInt();
                        if (k >= 1 && k <= 9 && !counted[k]) {
                            chosen[k]++;
                            counted[k] = true;
                        }
                    }
                }
            }
            // questions offering each constitution, from the option bank (answer ids are 10 * question + n)
            Map<Integer, boolean[]> byQuestion = new LinkedHashMap<>();
            for (JsonObject opt : t("physiqueOptions").all()) {
                boolean[] q = byQuestion.computeIfAbsent((J.i(opt, "id") - 1) / 10, k -> new boolean[10]);
                for (JsonElement tp : opt.getAsJsonArray("types")) if (tp.getAsInt() >= 1 && tp.getAsInt() <= 9) q[tp.getAsInt()] = true;
            }
            for (boolean[] q : byQuestion.values()) for (int k = 1; k <= 9; k++) if (q[k]) offered[k]++;
            JsonArray percents = new JsonArray();
            JsonArray result = new JsonArray();
            int best = 1;
            int[] pct = new int[10];
            for (int k = 1; k <= 9; k++) {
                pct[k] = offered[k] == 0 ? 0 : Math.round(100f * chosen[k] / offered[k]);
                percents.add(pct[k]);
                if (pct[k] > pct[best]) best = k;
            }
            for (int k = 1; k <= 9; k++) if (pct[k] >= 40) result.add(k);
            if (result.size() == 0) result.add(best);
            List<String> names = new ArrayList<>();
            JsonArray tags = new JsonArray();
            for (JsonElement k : result) {
                JsonObject con = need(t("constitutions").get(k.getAsInt()), "体质");
                names.add(J.str(con, "typeName"));
                tags.add(J.i(con, "questionType"));
            }
            c.add("physiquePercent", percents);
            c.add("constitutions", result);
            c.add("questionTypeList", tags);
            c.addProperty("score", pct[result.get(0).getAsInt()]);
            c.addProperty("grade", result.get(0).getAsInt());
            c.addProperty("levelName", String.join("、", names));
            c.addProperty("questionType", J.i(t("constitutions").get(result.get(0).getAsInt()), "questionType"));
        } else {
            int score = 0;
            for (JsonElement a : answer.getAsJsonArray()) {
                if (!a.isJsonPrimitive()) throw new ApiError("答案格式错误");
                score += a.getAsInt();
            }
            JsonObject level = level(type, score);
            c.addProperty("score", score);
            c.addProperty("grade", J.i(level, "grade"));
            c.addProperty("levelName", J.str(level, "levelName"));
            c.addProperty("questionType", J.i(level, "questionType"));
            c.add("questionTypeList", J.a(J.i(level, "questionType")));
        }
        return t("healthChecks").insert(c);
    }

    /** The band of the score: the first level of the type (by maxScore) that holds it; a score above all is the last. */
    private JsonObject level(int type, int score) {
        List<JsonObject> levels = t("healthLevels").where(l -> J.i(l, "type") == type);
        levels.sort(java.util.Comparator.comparingInt(l -> J.i(l, "maxScore")));
        if (levels.isEmpty()) throw new ApiError("测验类型不存在");
        for (JsonObject l : levels) if (score <= J.i(l, "maxScore")) return l;
        return levels.get(levels.size() - 1);
    }

    /** GaugingRecordBean: {id, type, createDate, levelName}. */
    private static JsonObject record(JsonObject c) {
        return J.o("id", J.i(c, "id"), "type", J.i(c, "type"), "createDate", J.str(c, "checkTime"),
                "levelName", J.str(c, "levelName"), "score", J.i(c, "score"));
    }

    /** GaugingReportBean of a stored check. */
    private JsonObject report(JsonObject c) {
        int type = J.i(c, "type");
        JsonObject out = J.o("checkId", J.i(c, "id"), "id", J.i(c, "id"), "type", type, "questionType", J.i(c, "questionType"),
                "questionTypeList", c.get("questionTypeList"), "createDate", J.str(c, "checkTime"), "levelName", J.str(c, "levelName"));
        List<Integer> tags = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("questionTypeList")) tags.add(e.getAsInt());
        if (type == PHYSIQUE) {
            out.add("physiquePercent", c.get("physiquePercent"));
            JsonArray classes = new JsonArray();
            String explain = null;
            for (JsonElement k : c.getAsJsonArray("constitutions")) {
                JsonObject con = t("constitutions").get(k.getAsInt());
                classes.add(J.o("type", J.i(con, "id"), "typeName", J.str(con, "typeName"), "phyTips", J.str(con, "phyTips")));
                if (explain == null) explain = J.str(con, "explain");
            }
            out.add("recordHealthClassList", classes);
            out.addProperty("explain", explain);
            out.add("recordHealthClass", J.o("score", J.i(c, "score"), "levelName", J.str(c, "levelName")));
        } else {
            JsonObject level = level(type, J.i(c, "score"));
            out.add("recordHealthClass", J.o("score", J.i(c, "score"), "levelName", J.str(level, "levelName"),
                    "tagExplain", J.str(level, "tagExplain"), "tips", level.get("tips").deepCopy()));
        }
        JsonArray articles = new JsonArray();
        for (JsonObject a : t("recommendArticles").where(a -> tagged(a, tags))) {
            if (articles.size() < 3) articles.add(J.o("articleId", J.i(a, "articleId"), "title", J.str(a, "title"), "cover", J.str(a, "cover", "")));
        }
        JsonArray goods = new JsonArray();
        for (JsonObject p : t("products").where(p -> J.i(p, "productStatus") == 0 && tagged(p, tags))) {
            if (goods.size() < 4) goods.add(J.o("id", J.i(p, "id"), "code", J.str(p, "code"), "productName", J.str(p, "productName"),
                    "pictureUrlList", p.get("pictureUrlList"), "sellPrice", J.d(p, "sellPrice", 0), "standardPrice", J.d(p, "standardPrice", 0)));
        }
        out.add("referralArticles", articles);
        out.add("referralGoods", goods);
        return out;
    }

    private static boolean tagged(JsonObject row, List<Integer> types) {
        JsonElement tags = row.get("questionTypes");
        if (tags == null || !tags.isJsonArray()) return false;
        for (JsonElement e : tags.getAsJsonArray()) if (types.contains(e.getAsInt())) return true;
        return false;
    }

    /** FaceReportBean: {id, type, createDate, percentage ("86%"), faceShape (face-shape game only)}. */
    private static JsonObject faceView(JsonObject f) {
        JsonObject o = J.o("id", J.i(f, "id"), "type", J.i(f, "type"), "createDate", J.str(f, "createTime"),
                "percentage", J.i(f, "percentage") + "%", "picture", J.str(f, "picture"), "name", J.str(f, "name", ""),
                "age", J.i(f, "age"), "faceAge", J.i(f, "faceAge"));
        if (f.has("faceShape")) o.addProperty("faceShape", J.str(f, "faceShape"));
        return o;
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
        int game = r.i("type", 1);
        JsonObject rec = J.o("userId", r.uid(), "name", r.str("name", J.str(r.user, "nick", "")),
                "sex", r.i("sex", r.i("", J.i(r.user, "sex"))), "age", age, "type", game, "picture", url,
                "percentage", percentage, "faceAge", Math.max(16, age - (percentage - 50) / 5), "createTime", now());
        if (game == 1) {
            // face-shape game: the shape of the photo's height / width ratio
            double ratio = (double) img.getHeight() / img.getWidth();
            List<JsonObject> shapes = t("faceShapes").all();
            shapes.sort(java.util.Comparator.comparingDouble(x -> J.d(x, "maxRatio", 0)));
            for (JsonObject shape : shapes) {
                if (ratio <= J.d(shape, "maxRatio", 0)) {
                    rec.addProperty("faceShape", J.str(shape, "name"));
                    break;
                }
            }
        }
        t("faceSpaceRecords").insert(rec);
        JsonObject out = faceView(rec);
        out.addProperty("code", J.i(rec, "id"));
        return out;
    }
}
