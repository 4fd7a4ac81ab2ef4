// Backend stand-in (test-only): "mine" area (profile edit, addresses, messages, login devices, feedback, invite/rewards, certification).
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: addresses {userId, receiver, receiverMobile, provinceName, cityName, areaName, detailAddress, isApprove},
 * messages {userId (0 = everybody), msgType (1 system, 2 push), type (push link type 1 web 2 article 3 product),
 * title, content, link, createTime}, messageReads {userId, messageId}, loginDevices {userId, deviceCode, deviceName,
 * deviceType, loginAddress, createTime, status (1 logged in, 0 logged out)}, feedbacks {userId, content, globalImages,
 * replyContent, updateTime, isReadFeedback}, invites {inviterId, nick, picture, createTime}, inviteTasks {taskType,
 * content, num, itemId}, rewardItems {itemName, itemImage, sendRule, price, freight}, rewardClaims {userId, taskId,
 * period}, rewardPool {userId, itemId, itemNum}, rewardPickups {userId, itemId, pickCount, addressId, status,
 * freight, createTime}, certTypes {parentId, name, level}, certSkills {typeId, expertName}, industries {parentId, name},
 * certApplications {userId, kind, status, ...}.
 */
final class MineArea extends Area {

    MineArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
        on("app/baseUser/updateUserInfo", this::updateUserInfo);

        // addresses
        on("app/user/getAddress", r -> {
            List<JsonObject> rows = mine("addresses", r);
            rows.sort((a, b) -> Boolean.compare(J.b(b, "isApprove"), J.b(a, "isApprove")));
            return J.arr(copies(rows));
        });
        on("app/user/insertAddress", r -> {
            JsonObject a = address(r);
            a.remove("id");
            a.addProperty("userId", r.uid());
            if (mine("addresses", r).isEmpty()) a.addProperty("isApprove", true);
            t("addresses").insert(a);
            keepOneDefault(r, a);
            return J.i(a, "id");
        });
        on("app/user/updateAddress", r -> {
            JsonObject in = address(r);
            JsonObject row = own("addresses", J.i(in, "id"), r, "地址");
            in.remove("userId");
            J.merge(row, in);
            keepOneDefault(r, row);
            return null;
        });
        on("app/user/deleteAddress", r -> {
            JsonObject row = own("addresses", r.needInt("id"), r, "地址");
            t("addresses").remove(J.i(row, "id"));
            if (J.b(row, "isApprove")) {
                List<JsonObject> rest = mine("addresses", r);
                if (!rest.isEmpty()) rest.get(0).addProperty("isApprove", true);
            }
            return null;
        });

        // messages
        on("app/appMessage/getMessages", r -> {
            List<JsonObject> rows = messages(r, r.i("type", 2));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : Db.newestFirst(rows, "createTime")) {
                JsonObject c = m.deepCopy();
                c.addProperty("isRead", isRead(r.uid(), J.i(m, "id")));
                c.addProperty("createTimeToString", J.str(m, "createTime"));
                c.addProperty("messageName", J.str(m, "title"));
                out.add(c);
            }
            return page(out, r);
        });
        on("app/appMessage/getMessagesReadInfo", r -> J.o("message", unread(r, 1), "push", unread(r, 2)));
        on("app/appMessage/setMessagesRead", r -> {
            int n = 0;
            for (JsonObject m : messages(r, r.i("type", 2))) {
                if (!isRead(r.uid(), J.i(m, "id"))) {
                    t("messageReads").insert(J.o("userId", r.uid(), "messageId", J.i(m, "id")));
                    n++;
                }
            }
            return n;
        });

        // login devices
        on("app/loginDevice/insert", r -> {
            JsonObject in = r.obj("user");
            if (in == null) in = r.body();
            String code = J.str(in, "deviceCode", "");
            JsonObject row = t("loginDevices").first(d -> J.i(d, "userId") == r.uid() && code.equals(J.str(d, "deviceCode")));
            if (row == null) row = t("loginDevices").insert(J.o("userId", r.uid(), "deviceCode", code));
            row.addProperty("deviceName", J.str(in, "deviceName", ""));
            row.addProperty("deviceType", J.str(in, "deviceType", ""));
            row.addProperty("loginAddress", J.str(in, "loginAddress", ""));
            row.addProperty("createTime", now());
            row.addProperty("status", 1);
            return J.i(row, "id");
        });
        on("app/loginDevice/appList", r -> {
            int current = r.i("deviceId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : Db.newestFirst(mine("loginDevices", r), "createTime")) {
                JsonObject c = d.deepCopy();
                c.addProperty("isCurrent", J.i(d, "id") == current);
                deviceView(c);
                out.add(c);
            }
            return J.arr(out);
        });
        on("app/loginDevice/deviceDeatils", r -> deviceView(own("loginDevices", r.needInt("id"), r, "设备").deepCopy()));
        on("app/loginDevice/logoutDevice", r -> {
            own("loginDevices", r.needInt("id"), r, "设备").addProperty("status", 0);
            return null;
        });
        on("app/loginDevice/removeDevice", r -> {
            JsonObject d = own("loginDevices", r.needInt("id"), r, "设备");
            if (J.i(d, "status") == 1) throw new ApiError("请先退出该设备");
            t("loginDevices").remove(J.i(d, "id"));
            return null;
        });

        // feedback
        on("app/feedback/addFeedbackInfo", r -> {
            String content = r.need("content");
            JsonArray images = new JsonArray();
            for (int id : r.ids("globalImages")) {
                JsonObject img = t("images").get(id);
                if (img != null) images.add(J.o("id", id, "url", J.str(img, "aliOssPath"), "aliOssPath", J.str(img, "aliOssPath")));
            }
            JsonObject f = t("feedbacks").insert(J.o("userId", r.uid(), "content", content, "globalImages", images,
                    "createTime", now(), "updateTime", null, "replyContent", null, "isReadFeedback", -1));
            return J.i(f, "id");
        });
        on("manage/feedback/getFeedbackInfoList", r -> page(Db.newestFirst(mine("feedbacks", r), "createTime"), r));
        on("manage/feedback/getFeedbackInfoDetail", r -> {
            JsonObject f = own("feedbacks", r.needInt("id"), r, "反馈");
            if (J.str(f, "replyContent") != null) f.addProperty("isReadFeedback", 1);
            JsonObject v = f.deepCopy();
            v.addProperty("feedbackContent", J.str(f, "replyContent"));
            return v;
        });

        inviteRoutes();
        certRoutes();
    }

    // ---------------------------------------------------------------- profile

    /** user = Gson(UserUpload): the given fields replace the profile's; age follows the birthday. */
    private Object updateUserInfo(Req r) {
        JsonObject in = r.obj("user");
        if (in == null) in = r.body();
        String[] keys = {"nick", "picture", "introduce", "height", "weight", "sex", "birthday", "province", "city",
                "weightLossGoal", "waist", "age"};
        for (String k : keys) {
            JsonElement v = in.get(k);
            if (v == null || v.isJsonNull()) continue;
            if (k.equals("nick")) {
                String nick = v.getAsString().trim();
                if (nick.isEmpty()) throw new ApiError("昵称不能为空");
                JsonObject other = t("users").first(u -> nick.equals(J.str(u, "nick")) && J.i(u, "id") != r.uid());
                if (other != null) throw new ApiError("昵称已被使用");
            }
            r.user.add(k, v);
        }
        String birthday = J.str(r.user, "birthday", "");
        if (birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            String md = birthday.substring(5, 10);
            if (String.format("%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)).compareTo(md) < 0) age--;
            r.user.addProperty("age", Math.max(0, age));
        }
        return LoginArea.userInfo(r.user);
    }

    // ---------------------------------------------------------------- addresses

    private static JsonObject address(Req r) {
        JsonObject a = r.obj("userAddress");
        if (a == null) a = r.body();
        for (String k : new String[]{"receiver", "receiverMobile", "detailAddress"}) {
            if (J.str(a, k, "").trim().isEmpty()) throw new ApiError("请填写完整的收货信息");
        }
        return a;
    }

    private void keepOneDefault(Req r, JsonObject row) {
        if (!J.b(row, "isApprove")) return;
        for (JsonObject a : mine("addresses", r)) if (a != row) a.addProperty("isApprove", false);
    }

    // ---------------------------------------------------------------- messages

    private List<JsonObject> messages(Req r, int msgType) {
        int uid = r.uid();
        return t("messages").where(m -> J.i(m, "msgType") == msgType && (J.i(m, "userId") == 0 || J.i(m, "userId") == uid));
    }

    private boolean isRead(int uid, int messageId) {
        return t("messageReads").first(x -> J.i(x, "userId") == uid && J.i(x, "messageId") == messageId) != null;
    }

    private int unread(Req r, int msgType) {
        int n = 0;
        for (JsonObject m : messages(r, msgType)) if (!isRead(r.uid(), J.i(m, "id"))) n++;
        return n;
    }

    // ---------------------------------------------------------------- invite and rewards

    private void inviteRoutes() {
        on("app/baseUserInvite/getInviteCode", r -> "INV" + (100000 + r.uid()));
        on("app/baseUserInvite/getMyInviteCountAndRanking", r -> {
            List<Map.Entry<Integer, Integer>> ranking = ranking();
            int rank = 0;
            for (int i = 0; i < ranking.size(); i++) if (ranking.get(i).getKey() == r.uid()) rank = i + 1;
            return J.o("inviteCount", t("invites").by("inviterId", r.uid()).size(), "rank", rank);
        });
        on("app/baseUserInvite/getInviteRanking", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : ranking()) {
                JsonObject u = t("users").get(e.getKey());
                // ranking rows carry the inviter under invite* (the app's ranking mode reads those)
                rows.add(J.o("userId", e.getKey(), "inviteNick", u == null ? "" : J.str(u, "nick"),
                        "invitePicture", u == null ? "" : J.str(u, "picture"), "inviteCount", e.getValue()));
            }
            return page(rows, r);
        });
        on("app/baseUserInvite/myInvite", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : Db.newestFirst(t("invites").by("inviterId", r.uid()), "createTime")) {
                // the user's own invitations list the invited friend under user*
                rows.add(J.o("id", J.i(i, "id"), "userNick", J.str(i, "nick"), "userPicture", J.str(i, "picture"),
                        "inviteTime", J.str(i, "createTime")));
            }
            return page(rows, r);
        });
        on("app/baseUserInvite/getInvtieTask", r -> {
            int taskType = r.i("taskType", 1);
            JsonArray out = new JsonArray();
            for (JsonObject task : t("inviteTasks").by("taskType", taskType)) out.add(taskView(task, r.uid()));
            return out;
        });
        on("app/baseUserInvite/getReward", r -> {
            JsonObject task = need(t("inviteTasks").get(r.needInt("taskId")), "任务");
            JsonObject view = taskView(task, r.uid());
            if (J.i(view, "ifGet") == 1) throw new ApiError("奖励已领取");
            if (J.i(view, "finshCount") < J.i(task, "num")) throw new ApiError("任务未完成");
            t("rewardClaims").insert(J.o("userId", r.uid(), "taskId", J.i(task, "id"), "period", period(J.i(task, "taskType")),
                    "createTime", now()));
            addToPool(r.uid(), J.i(task, "itemId"), J.i(task, "itemNum") <= 0 ? 1 : J.i(task, "itemNum"));
            return null;
        });
        on("app/baseUserInvite/myRewardPool", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : mine("rewardPool", r)) {
                if (J.i(p, "itemNum") <= 0) continue;
                JsonObject item = t("rewardItems").get(J.i(p, "itemId"));
                out.add(J.o("id", J.i(p, "id"), "itemId", J.i(p, "itemId"), "itemNum", J.i(p, "itemNum"),
                        "itemName", J.str(item, "itemName"), "itemImage", J.str(item, "itemImage"),
                        "sendRule", J.str(item, "sendRule"), "ifCanPickUp", 1));
            }
            return out;
        });
        on("app/baseUserInvite/getItemDetails", r -> need(t("rewardItems").get(r.needInt("itemId")), "奖品").deepCopy());
        on("app/baseUserInvite/getMyRecord", r -> {
            Map<String, JsonArray> byDate = new LinkedHashMap<>();
            for (JsonObject c : Db.newestFirst(mine("rewardClaims", r), "createTime")) {
                JsonObject task = t("inviteTasks").get(J.i(c, "taskId"));
                JsonObject item = task == null ? null : t("rewardItems").get(J.i(task, "itemId"));
                String date = J.str(c, "createTime").substring(0, 10);
                byDate.computeIfAbsent(date, k -> new JsonArray()).add(J.o("id", J.i(c, "id"),
                        "itemName", J.str(item, "itemName"), "itemImage", J.str(item, "itemImage"),
                        "itemNum", task == null ? 0 : Math.max(1, J.i(task, "itemNum")), "createTime", J.str(c, "createTime"),
                        "content", J.str(task, "content")));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDate.entrySet()) out.add(J.o("date", e.getKey(), "data", e.getValue()));
            return out;
        });
        on("app/baseUserInvite/calculateFreight", r -> {
            own("addresses", r.needInt("addressId"), r, "地址");
            JsonObject item = need(t("rewardItems").get(r.needInt("itemId")), "奖品");
            int count = Math.max(1, r.i("itemCount", 1));
            return J.o("freight", J.r2(J.d(item, "freight", 0) * count), "itemCount", count);
        });
        on("app/baseUserInvite/pickUpItem", r -> pickUp(r, 1).get("id"));
        on("app/weixin/sendPayReward", r -> {
            JsonObject p = pickUp(r, 0);
            return MallArea.wechatOrder("R" + J.i(p, "id"), J.d(p, "freight", 0));
        });
        on("app/alipay/sendPayReward", r -> {
            JsonObject p = pickUp(r, 0);
            return MallArea.alipayOrder("R" + J.i(p, "id"), J.d(p, "freight", 0));
        });
        on("app/baseUserInvite/getAppOderList", r -> {
            int status = r.i("status", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : Db.newestFirst(mine("rewardPickups", r), "createTime")) {
                if (status >= 0 && J.i(p, "status") != status) continue;
                rows.add(pickupView(p));
            }
            return page(rows, r);
        });
        on("app/baseUserInvite/getInviteOrderDetails", r -> pickupView(own("rewardPickups", r.needInt("id"), r, "订单")));
    }

    /** Users by number of invites, most first (only users who invited someone). */
    private List<Map.Entry<Integer, Integer>> ranking() {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject i : t("invites").all()) counts.merge(J.i(i, "inviterId"), 1, Integer::sum);
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey() - b.getKey());
        return list;
    }

    /** The period a task counts in: today (1 daily), this month (2), this year (3). */
    private static String period(int taskType) {
        String today = today();
        return taskType == 1 ? today : taskType == 2 ? today.substring(0, 7) : today.substring(0, 4);
    }

    private JsonObject taskView(JsonObject task, int uid) {
        String period = period(J.i(task, "taskType"));
        int done = 0;
        for (JsonObject i : t("invites").by("inviterId", uid)) if (J.str(i, "createTime", "").startsWith(period)) done++;
        boolean got = t("rewardClaims").first(c -> J.i(c, "userId") == uid && J.i(c, "taskId") == J.i(task, "id")
                && period.equals(J.str(c, "period"))) != null;
        JsonObject item = t("rewardItems").get(J.i(task, "itemId"));
        JsonObject v = task.deepCopy();
        v.addProperty("taskId", J.i(task, "id"));
        v.addProperty("finshCount", Math.min(done, J.i(task, "num")));
        // 0 = can be claimed, 1 = claimed, 2 = not reached yet
        v.addProperty("ifGet", got ? 1 : done >= J.i(task, "num") ? 0 : 2);
        v.addProperty("itemName", J.str(item, "itemName"));
        v.addProperty("itemImage", J.str(item, "itemImage"));
        if (!v.has("itemNum")) v.addProperty("itemNum", 1);
        return v;
    }

    private void addToPool(int uid, int itemId, int n) {
        JsonObject p = t("rewardPool").first(x -> J.i(x, "userId") == uid && J.i(x, "itemId") == itemId);
        if (p == null) t("rewardPool").insert(J.o("userId", uid, "itemId", itemId, "itemNum", n));
        else p.addProperty("itemNum", J.i(p, "itemNum") + n);
    }

    /**
     * Takes items out of the caller's pool for delivery to an address; status 1 = waiting for
     * delivery when no freight is due (pickUpItem), else 0 = freight unpaid (the pay calls).
     */
    private JsonObject pickUp(Req r, int status) {
        JsonObject address = own("addresses", r.needInt("addressId"), r, "地址");
        int itemId = r.needInt("itemId");
        int count = Math.max(1, r.i("pickCount", 1));
        JsonObject pool = t("rewardPool").first(x -> J.i(x, "userId") == r.uid() && J.i(x, "itemId") == itemId);
        if (pool == null || J.i(pool, "itemNum") < count) throw new ApiError("奖品数量不足");
        JsonObject item = need(t("rewardItems").get(itemId), "奖品");
        double freight = J.r2(J.d(item, "freight", 0) * count);
        pool.addProperty("itemNum", J.i(pool, "itemNum") - count);
        return t("rewardPickups").insert(J.o("userId", r.uid(), "itemId", itemId, "pickCount", count,
                "addressId", J.i(address, "id"), "address", address.deepCopy(), "freight", freight,
                "status", status == 1 && freight > 0 ? 0 : status, "createTime", now(), "logisticsCode", ""));
    }

    /** A login device as the app reads it: useStatus 0 while logged in. */
    private static JsonObject deviceView(JsonObject d) {
        d.addProperty("useStatus", J.i(d, "status") == 1 ? 0 : 1);
        if (!d.has("loginIp")) d.addProperty("loginIp", "");
        return d;
    }

    private JsonObject pickupView(JsonObject p) {
        JsonObject item = t("rewardItems").get(J.i(p, "itemId"));
        JsonObject v = p.deepCopy();
        JsonObject address = p.getAsJsonObject("address");
        for (String k : new String[]{"receiver", "receiverMobile", "provinceName", "cityName", "areaName", "detailAddress"}) {
            v.addProperty(k, J.str(address, k, ""));
        }
        v.addProperty("itemNum", J.i(p, "pickCount"));
        v.addProperty("pickTime", J.str(p, "createTime"));
        v.addProperty("price", J.d(item, "price", 0));
        v.addProperty("carryType", 1);
        v.addProperty("carryContext", J.str(p, "logisticsCode", ""));
        v.addProperty("itemName", J.str(item, "itemName"));
        v.addProperty("itemImage", J.str(item, "itemImage"));
        return v;
    }

    // ---------------------------------------------------------------- certification

    private void certRoutes() {
        on("manage/userCenter/getExperTypeByCertTypeId", r -> J.arr(copies(t("certTypes").by("parentId", r.i("id", 0)))));
        on("manage/userCenter/getCertNameByCertTypeId", r -> J.arr(copies(t("certTypes").by("parentId", r.i("id", 0)))));
        on("manage/userCenter/getExpertFieldListByTypeId", r -> J.arr(copies(t("certSkills").by("typeId", r.i("id", 0)))));
        on("manage/userCenter/getIndustyList", r -> industries(0));
        on("app/baseUserCert/addProfessorCert", r -> certApply(r, 1, J.o("certNameId", r.needInt("certNameId"),
                "fieldIds", J.arr(r.ids("fieldIds")), "information", r.str("information", ""), "evidentiary", r.str("evidentiary", ""))));
        on("app/baseUserCert/addCompanyCert", r -> certApply(r, 2, J.o("companyName", r.need("companyName"),
                "companyShortName", r.str("companyShortName", ""), "companyCode", r.need("companyCode"),
                "industry", r.str("industry", ""), "information", r.str("information", ""), "evidentiary", r.str("evidentiary", ""))));
        on("app/baseUserCert/getCheckCert", r -> {
            JsonObject a = lastCert(r);
            if (a == null) return null;
            if (r.i("isRead", 0) == 1) a.addProperty("isRead", 1);
            return a.deepCopy();
        });
        on("app/baseUserCert/updateCertStatus", r -> {
            JsonObject a = lastCert(r);
            if (a == null) throw new ApiError("没有认证申请");
            a.addProperty("status", r.needInt("status"));
            return a.deepCopy();
        });
    }

    private JsonArray industries(int parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject i : t("industries").by("parentId", parentId)) {
            JsonObject c = i.deepCopy();
            c.add("children", industries(J.i(i, "id")));
            out.add(c);
        }
        return out;
    }

    /** A pending (status 0) application; only one may be pending at a time. */
    private Object certApply(Req r, int kind, JsonObject fields) {
        JsonObject last = lastCert(r);
        if (last != null && J.i(last, "status") == 0) throw new ApiError("认证审核中，请勿重复提交");
        fields.addProperty("userId", r.uid());
        fields.addProperty("kind", kind);
        fields.addProperty("status", 0);
        fields.addProperty("isRead", 0);
        fields.addProperty("createTime", now());
        return J.i(t("certApplications").insert(fields), "id");
    }

    private JsonObject lastCert(Req r) {
        List<JsonObject> rows = Db.newestFirst(mine("certApplications", r), "createTime");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
