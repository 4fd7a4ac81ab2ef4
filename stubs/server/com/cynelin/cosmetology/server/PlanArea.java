// Backend stand-in (test-only): weight-loss plans (questionnaire, programme, plan, daily notes, trends, summaries, dietitians).
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Tables: programmes {projectName, loseWeight (kg the programme suits, at most), cycle (days), cycleAttention,
 * attentions, supportingCommodities ["productId"], formula (1 = ketone test), advDailyIntake, dailyWaterIntake (ml),
 * aerobicSteps, resistanceMovementTime (min), recommendDrinks, recommendSports, nutritionRecipes, greenRecipes,
 * yellowRecipes, redRecipes}, questionnaires, plans {userId, programId, questionnaireId, planName, startDate, endDate
 * (millis), status (0 ongoing, 3 finished, 2 terminated early), startWeight, goalWeight, formula, isDelete, uninterested},
 * planNotes {planId, userId, noteDate yyyy-MM-dd, weight, dietCompletionRate, waterIntake, aerobicSteps,
 * resistanceMovementTime, ketonePicture, ketoneTestResult}, dietitians {picture, nick, wechat, introduce, certName}.
 */
final class PlanArea extends Area {
    static final long DAY = 24L * 3600 * 1000;

    PlanArea(StandInServer srv) {
        super(srv);
    }

    /** The user's ongoing plan (status 0) or null; a plan past its end date finishes on read. */
    static JsonObject ongoingPlan(Db db, int uid) {
        for (JsonObject p : db.t("plans").by("userId", uid)) {
            if (J.i(p, "status") != 0 || J.b(p, "isDelete")) continue;
            if (System.currentTimeMillis() > J.l(p, "endDate")) {
                p.addProperty("status", 3);
                continue;
            }
            return p;
        }
        return null;
    }

    @Override
    protected void routes() {
        on("app/healthManage/addQuestionnaire", this::questionnaire);
        on("app/product/getProductListByIds", r -> {
            JsonArray out = new JsonArray();
            for (String id : idStrings(r.str("supportingCommodities", ""))) {
                JsonObject p = t("products").get(Integer.parseInt(id));
                if (p == null) continue;
                out.add(J.o("id", J.i(p, "id"), "code", J.str(p, "code"), "productName", J.str(p, "productName"),
                        "picture", MallArea.firstPicture(p), "pictureUrlList", p.get("pictureUrlList"),
                        "sellPrice", J.d(p, "sellPrice", 0), "standardPrice", J.d(p, "standardPrice", 0),
                        "description", J.str(p, "description", "")));
            }
            return out;
        });
        on("app/goalPlan/generatePlan", this::generatePlan);
        on("app/goalPlan/getUserOngoingPlan", r -> {
            JsonObject p = ongoingPlan(db, r.uid());
            return p == null ? null : planView(p);
        });
        on("app/goalPlan/terminationPlan", r -> {
            JsonObject p = own("plans", r.needInt("id"), r, "计划");
            if (J.i(p, "status") != 0) throw new ApiError("计划已结束");
            p.addProperty("status", 2);
            p.addProperty("endDate", System.currentTimeMillis());
            return null;
        });
        on("app/goalPlan/uninterested", r -> {
            own("plans", r.needInt("planId"), r, "计划").addProperty("uninterested", true);
            return null;
        });
        on("app/goalPlan/getUserPlanList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            ongoingPlan(db, r.uid());
            for (JsonObject p : Db.newestFirst(t("plans").where(p -> J.i(p, "userId") == r.uid() && !J.b(p, "isDelete")), "startDate")) {
                rows.add(planView(p));
            }
            return page2(rows, r);
        });
        on("app/goalPlan/deleteUserPlan", r -> {
            List<Integer> ids = r.ids("planIds");
            if (ids.isEmpty()) throw new ApiError("请选择计划");
            for (int id : ids) {
                JsonObject p = own("plans", id, r, "计划");
                if (J.i(p, "status") == 0) throw new ApiError("进行中的计划不能删除");
            }
            for (int id : ids) t("plans").get(id).addProperty("isDelete", true);
            return ids.size();
        });
        on("app/goalPlan/getSummaryPlanByPlanId", r -> summary(own("plans", r.needInt("planId"), r, "计划")));
        on("app/goalPlan/getLastSummaryPlan", r -> {
            ongoingPlan(db, r.uid());
            List<JsonObject> ended = Db.newestFirst(t("plans").where(p -> J.i(p, "userId") == r.uid() && J.i(p, "status") != 0
                    && !J.b(p, "isDelete") && !J.b(p, "uninterested")), "endDate");
            return ended.isEmpty() ? null : summary(ended.get(0));
        });
        on("app/healthManage/getAppUserProgramDetail", r -> {
            JsonObject pr = need(t("programmes").get(r.needInt("programId")), "方案");
            JsonObject food = J.o("programId", J.i(pr, "id"));
            for (String k : new String[]{"dailyWaterIntake", "recommendDrinks", "aerobicSteps", "resistanceMovementTime",
                    "recommendSports", "nutritionRecipes", "greenRecipes", "yellowRecipes", "redRecipes"}) {
                if (pr.has(k)) food.add(k, pr.get(k).deepCopy());
            }
            return food;
        });
        on("app/healthManage/getAppDietitianList", r -> {
            JsonObject p = page2(t("dietitians").all(), r);
            return p;
        });

        on("app/goalPlan/addUserNote", this::addNote);
        on("app/goalPlan/getUserNoteByPlanId", r -> {
            JsonObject plan = own("plans", r.needInt("planId"), r, "计划");
            JsonArray out = new JsonArray();
            for (JsonObject n : Db.newestFirst(notes(plan), "noteDate")) out.add(noteView(plan, n));
            return out;
        });
        on("app/goalPlan/getNoteTrendMap", r -> {
            JsonObject plan = own("plans", r.needInt("planId"), r, "计划");
            List<JsonObject> rows = Db.newestFirst(notes(plan), "noteDate");
            JsonArray out = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) out.add(noteView(plan, rows.get(i)));
            return out;
        });
        on("app/goalPlan/planNoteCalendarMonth", r -> {
            JsonObject plan = own("plans", r.needInt("planId"), r, "计划");
            String month = r.str("month", today().substring(0, 7));
            TreeSet<String> days = new TreeSet<>();
            for (JsonObject n : notes(plan)) if (J.str(n, "noteDate", "").startsWith(month)) days.add(J.str(n, "noteDate"));
            JsonArray out = new JsonArray();
            for (String d : days) out.add(J.o("noteDate", d));
            return out;
        });
        on("app/goalPlan/getNotEntryNote", r -> {
            JsonObject plan = own("plans", r.needInt("planId"), r, "计划");
            JsonObject pr = t("programmes").get(J.i(plan, "programId"));
            List<JsonObject> rows = Db.newestFirst(notes(plan), "noteDate");
            double current = rows.isEmpty() ? J.d(plan, "startWeight", 0) : J.d(rows.get(0), "weight", 0);
            return J.o("planId", J.i(plan, "id"), "formula", J.i(plan, "formula"), "currentWeight", current,
                    "expectWeight", J.d(plan, "goalWeight", 0), "currentDay", currentDay(plan),
                    "advDailyIntake", J.d(pr, "advDailyIntake", 0), "advDailyWaterIntake", J.d(pr, "dailyWaterIntake", 0),
                    "advAerobicSteps", J.i(pr, "aerobicSteps"), "advResistanceMovementTime", J.i(pr, "resistanceMovementTime"));
        });
    }

    private static List<String> idStrings(String raw) {
        List<String> out = new ArrayList<>();
        for (String s : raw.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (s.trim().matches("\\d+")) out.add(s.trim());
        }
        return out;
    }

    // ---------------------------------------------------------------- questionnaire and plan

    /**
     * Picks the programme for the loss wanted (weight - goal): the smallest one whose loseWeight
     * covers it. Refused (plain message) when the BMI is under 18.5 or the goal is not below the weight.
     */
    private Object questionnaire(Req r) {
        double height = r.d("height", 0);
        double weight = r.d("weight", 0);
        double goal = r.d("weightLossGoal", 0);
        if (height <= 0 || weight <= 0 || goal <= 0) throw new ApiError("请完善身高体重和目标");
        if (!r.has("content")) throw new ApiError("请完成问卷");
        double bmi = weight / Math.pow(height / 100.0, 2);
        if (bmi < 18.5) throw new ApiError("您的BMI偏低，暂不适合减重方案，建议咨询营养师");
        if (goal >= weight) throw new ApiError("目标体重需低于当前体重");
        double lose = weight - goal;
        JsonObject chosen = null;
        for (JsonObject pr : t("programmes").all()) {
            if (J.d(pr, "loseWeight", 0) >= lose && (chosen == null || J.d(pr, "loseWeight", 0) < J.d(chosen, "loseWeight", 0))) chosen = pr;
        }
        if (chosen == null) throw new ApiError("减重目标过大，暂无合适方案，建议咨询营养师");
        JsonObject q = t("questionnaires").insert(J.o("userId", r.uid(), "birthday", r.str("birthday", ""), "sex", r.i("sex", 0),
                "height", height, "weight", weight, "weightLossGoal", goal, "waistline", r.str("waistline"),
                "content", r.str("content"), "programId", J.i(chosen, "id"), "createTime", now()));
        r.user.addProperty("height", trim(height));
        r.user.addProperty("weight", trim(weight));
        r.user.addProperty("weightLossGoal", goal);
        if (r.has("sex")) r.user.addProperty("sex", r.i("sex", 0));
        if (r.has("birthday")) r.user.addProperty("birthday", r.str("birthday"));
        if (r.has("waistline")) r.user.addProperty("waist", r.d("waistline", 0));
        return J.o("programId", J.i(chosen, "id"), "questionnaireId", J.i(q, "id"),
                "supportingCommodities", chosen.get("supportingCommodities") == null ? J.a() : chosen.get("supportingCommodities").deepCopy(),
                "projectName", J.str(chosen, "projectName"), "loseWeight", J.r2(lose), "cycle", J.i(chosen, "cycle"),
                "cycleAttention", J.str(chosen, "cycleAttention", ""), "attentions", J.str(chosen, "attentions", ""));
    }

    private static String trim(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private Object generatePlan(Req r) {
        if (ongoingPlan(db, r.uid()) != null) throw new ApiError("已有进行中的计划");
        JsonObject pr = need(t("programmes").get(r.needInt("programId")), "方案");
        JsonObject q = own("questionnaires", r.needInt("questionnaireId"), r, "问卷");
        long start = System.currentTimeMillis();
        JsonObject p = t("plans").insert(J.o("userId", r.uid(), "programId", J.i(pr, "id"), "questionnaireId", J.i(q, "id"),
                "planName", J.str(pr, "projectName"), "startDate", start, "endDate", start + J.i(pr, "cycle") * DAY,
                "status", 0, "startWeight", J.d(q, "weight", 0), "goalWeight", J.d(q, "weightLossGoal", 0),
                "formula", J.i(pr, "formula"), "isDelete", false, "uninterested", false));
        return J.i(p, "id");
    }

    private JsonObject planView(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.addProperty("currentDay", currentDay(p));
        v.addProperty("projectName", J.str(p, "planName"));
        JsonObject pr = t("programmes").get(J.i(p, "programId"));
        v.addProperty("cycle", J.i(pr, "cycle"));
        v.addProperty("weight", J.d(p, "startWeight", 0));
        JsonArray attentions = new JsonArray();
        for (String s : J.str(pr, "attentions", "").split("[；;\\n]")) if (!s.trim().isEmpty()) attentions.add(s.trim());
        v.add("attentions", attentions);
        v.addProperty("choose", false);
        return v;
    }

    static int currentDay(JsonObject plan) {
        long end = J.i(plan, "status") == 0 ? System.currentTimeMillis() : J.l(plan, "endDate");
        return (int) Math.max(1, (end - J.l(plan, "startDate")) / DAY + 1);
    }

    // ---------------------------------------------------------------- notes

    private List<JsonObject> notes(JsonObject plan) {
        return t("planNotes").by("planId", J.i(plan, "id"));
    }

    /** Body PlanNoteUploadBean; one note per plan and day (a second one replaces the first). */
    private Object addNote(Req r) {
        JsonObject in = r.body();
        JsonObject plan = own("plans", J.i(in, "planId"), r, "计划");
        if (J.i(plan, "status") != 0) throw new ApiError("计划已结束");
        double weight = J.d(in, "weight", J.d(in, "currentWeight", 0));
        if (weight <= 0) throw new ApiError("请填写体重");
        String day = J.str(in, "noteDate", today());
        if (day.length() > 10) day = day.substring(0, 10);
        String d = day;
        t("planNotes").removeIf(n -> J.i(n, "planId") == J.i(plan, "id") && d.equals(J.str(n, "noteDate")));
        JsonObject note = J.o("planId", J.i(plan, "id"), "userId", r.uid(), "noteDate", day, "weight", weight,
                "dietCompletionRate", J.d(in, "dietCompletionRate", 0), "dietDescription", J.str(in, "dietDescription", ""),
                "waterIntake", J.d(in, "waterIntake", 0), "aerobicSteps", J.i(in, "aerobicSteps"),
                "resistanceMovementTime", J.i(in, "resistanceMovementTime"), "ketonePicture", J.str(in, "ketonePicture", ""),
                "ketoneTestResult", J.i(in, "ketoneTestResult"), "createTime", now());
        t("planNotes").insert(note);
        r.user.addProperty("weight", trim(weight));
        return J.i(note, "id");
    }

    private JsonObject noteView(JsonObject plan, JsonObject n) {
        JsonObject pr = t("programmes").get(J.i(plan, "programId"));
        double water = J.d(pr, "dailyWaterIntake", 0);
        double steps = J.d(pr, "aerobicSteps", 0);
        double minutes = J.d(pr, "resistanceMovementTime", 0);
        JsonObject v = n.deepCopy();
        v.addProperty("currentWeight", J.d(n, "weight", 0));
        v.addProperty("goalWeight", J.d(plan, "goalWeight", 0));
        v.addProperty("formula", J.i(plan, "formula"));
        long day = 0;
        try {
            day = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(J.str(n, "noteDate")).getTime();
        } catch (java.text.ParseException ignored) {
            // keep 0
        }
        v.addProperty("currentDay", (int) Math.max(1, (day - J.l(plan, "startDate")) / DAY + 1));
        v.addProperty("advDailyWaterIntake", water);
        v.addProperty("waterIntakeRate", rate(J.d(n, "waterIntake", 0), water));
        v.addProperty("advAerobicSteps", (int) steps);
        v.addProperty("aerobicStepsRate", rate(J.d(n, "aerobicSteps", 0), steps));
        v.addProperty("advResistanceMovementTime", (int) minutes);
        v.addProperty("resistanceMovementRate", rate(J.d(n, "resistanceMovementTime", 0), minutes));
        return v;
    }

    /** Percentage (0-100) of the advised amount, capped at 100. */
    static int rate(double done, double advised) {
        if (advised <= 0) return 0;
        return (int) Math.min(100, Math.round(done * 100 / advised));
    }

    private JsonObject summary(JsonObject plan) {
        List<JsonObject> rows = Db.newestFirst(notes(plan), "noteDate");
        double start = J.d(plan, "startWeight", 0);
        double end = rows.isEmpty() ? start : J.d(rows.get(0), "weight", 0);
        int days = currentDay(plan);
        double diet = 0;
        double waterRate = 0;
        double stepsRate = 0;
        double resistRate = 0;
        double water = 0;
        double steps = 0;
        double minutes = 0;
        for (JsonObject n : rows) {
            JsonObject v = noteView(plan, n);
            diet += J.d(n, "dietCompletionRate", 0);
            waterRate += J.d(v, "waterIntakeRate", 0);
            stepsRate += J.d(v, "aerobicStepsRate", 0);
            resistRate += J.d(v, "resistanceMovementRate", 0);
            water += J.d(n, "waterIntake", 0);
            steps += J.d(n, "aerobicSteps", 0);
            minutes += J.d(n, "resistanceMovementTime", 0);
        }
        int k = Math.max(1, rows.size());
        JsonObject pr = t("programmes").get(J.i(plan, "programId"));
        return J.o("planId", J.i(plan, "id"), "status", J.i(plan, "status"), "projectName", J.str(plan, "planName"),
                "weight", start, "endWeight", end, "loseWeightTotal", J.r2(start - end), "aveLoseWeight", J.r2((start - end) / days),
                "currentDay", days, "goalWeight", J.d(plan, "goalWeight", 0), "noteCount", rows.size(),
                "dietAveRate", Math.round(diet / k), "waterAveRate", Math.round(waterRate / k), "aerobicAveRate", Math.round(stepsRate / k),
                "resistanceAveRate", Math.round(resistRate / k), "dailyAveIntake", J.d(pr, "advDailyIntake", 0),
                "waterAveIntake", Math.round(water / k), "aerobicAveSteps", (int) (steps / k), "aerobicAveConsume", J.r2(steps / k * 40),
                "resistanceAveTime", Math.round(minutes / k), "resistanceAveConsume", J.r2(minutes / k * 6000),
                "startDate", J.l(plan, "startDate"), "endDate", J.l(plan, "endDate"));
    }
}
