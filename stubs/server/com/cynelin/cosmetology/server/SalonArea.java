// Backend stand-in (test-only): beauty-salon API (stores, craftsmen, time slots, bookings, services, member cards, discount codes) with its {status, msg, data} envelope.
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Served under {@link StandInServer#salonUrl()}; the caller is named by customerId (UserInfo.customerId).
 * Tables: stores {name, address, phone, latitude, longitude}, staff {departmentId, username, avatarapp},
 * bookings {customerId, userId (staff), departmentId, scheduleId, day, timeFormat, customerName, description (note[!@#!@#]name),
 * status (1 waiting, 2 cancelled/void, 3 finished), serviceCode, serviceId, serviceStartTime,
 * serviceEndTime (when booked: the hour's last minute)},
 * services {serviceId, customerId, items [{name, beautician, count}]}, cards {customerId, cardName, cardNo,
 * buyAmount, giveAmount, goods, projects, programmes [{orderId, productId, productType, productName, surplusTimes,
 * isTime, serviceEndtime, meals, programmeItems}]}, discountCodes {customerId, eventName, coverImgUrl, discountCode,
 * discountCodeStatus (0 unused, 1 expired, 2 used), discountCodeEndTime (millis), eventId}.
 * Time slots: every full hour 10:00-20:00 of a day; taken or past slots are disabled.
 */
final class SalonArea extends Area {
    static final int WAITING = 1;
    static final int USELESS = 2;
    static final int FINISHED = 3;

    SalonArea(StandInServer srv) {
        super(srv);
    }

    private void salon(String path, Handler h) {
        srv.salonRoute(path, h);
    }

    private JsonObject customer(Req r) {
        int cid = r.i("customerId", 0);
        JsonObject u = t("users").first(x -> J.i(x, "customerId") == cid && cid > 0);
        if (u == null) throw new ApiError("客户不存在", "", 401);
        return u;
    }

    @Override
    protected void routes() {
        salon("user/getStoreList", r -> {
            JsonObject u = customer(r);
            String name = r.str("name", "");
            List<JsonObject> rows = new ArrayList<>();
            int often = oftenStore(J.i(u, "customerId"));
            for (JsonObject s : t("stores").all()) {
                if (!name.isEmpty() && !J.str(s, "name", "").contains(name)) continue;
                rows.add(storeView(s, r, often));
            }
            if (r.has("latitude") && r.has("longitude")) rows.sort(Comparator.comparingDouble(s -> J.d(s, "distance", 0)));
            int pageNo = r.page();
            int size = r.pageSize();
            return J.o("pageNo", pageNo, "list", J.arr(slice(rows, pageNo, size)), "totalRecords", rows.size());
        });
        salon("customerRecommend/getRecommendUser", r -> {
            JsonObject u = customer(r);
            int storeId = r.i("departmentId", 0);
            if (storeId <= 0) storeId = oftenStore(J.i(u, "customerId"));
            JsonObject store = storeId > 0 ? t("stores").get(storeId) : null;
            if (store == null) {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject s : t("stores").all()) all.add(storeView(s, r, 0));
                all.sort(Comparator.comparingDouble(s -> J.d(s, "distance", 0)));
                store = all.isEmpty() ? null : t("stores").get(J.i(all.get(0), "id"));
            }
            if (store == null) return null;
            int sid = J.i(store, "id");
            JsonArray staff = new JsonArray();
            for (JsonObject s : t("staff").by("departmentId", sid)) staff.add(craftsman(s));
            return J.o("departmentId", sid, "store", storeView(store, r, oftenStore(J.i(u, "customerId"))),
                    "departmentName", J.str(store, "name"), "address", J.str(store, "address"), "userList", staff);
        });
        salon("staff/getUserListByDepartmentId", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : t("staff").by("departmentId", r.i("departmentId", 0))) out.add(craftsman(s));
            return out;
        });
        salon("staff/getScheduleTime", r -> {
            customer(r);
            JsonObject staff = need(t("staff").get(r.i("userId", 0)), "美容师");
            String day = r.str("day", today());
            if (day.length() > 10) day = day.substring(0, 10);
            return slots(staff, day);
        });
        salon("schedule/addOrder", r -> {
            JsonObject u = customer(r);
            JsonObject staff = need(t("staff").get(r.i("userId", 0)), "美容师");
            int scheduleId = r.i("scheduleId", 0);
            String day = dayOf(scheduleId);
            String time = r.str("timeFormat", "");
            time = time.substring(time.lastIndexOf(' ') + 1); // the app sends "yyyy-MM-dd HH:mm:ss"
            if (time.length() == 5) time = time + ":00";
            if (J.i(staff, "id") != scheduleId / 100000) throw new ApiError("排班不存在");
            boolean ok = false;
            for (JsonObject s : J.objects(slots(staff, day).getAsJsonArray("list"))) {
                if (time.equals(J.str(s, "value")) && !J.b(s, "disabled")) ok = true;
            }
            if (!ok) throw new ApiError("该时段不可预约");
            String name = r.str("customerName", "").trim();
            if (name.isEmpty()) throw new ApiError("请填写姓名");
            if (r.str("description", "").length() > 50) throw new ApiError("备注不能超过50字");
            long start = parse(day + " " + time);
            JsonObject b = t("bookings").insert(J.o("customerId", J.i(u, "customerId"), "userId", J.i(staff, "id"),
                    "departmentId", J.i(staff, "departmentId"), "scheduleId", scheduleId, "day", day, "timeFormat", time,
                    "customerName", name, "description", r.str("description", "") + "[!@#!@#]" + name, "status", WAITING,
                    "serviceStartTime", start, "serviceEndTime", start + 3540_000L, "createTime", now(), "scheduleType", 1));
            b.addProperty("serviceCode", String.format("YY%08d", J.i(b, "id")));
            return J.i(b, "id");
        });
        salon("schedule/cancelOrder", r -> {
            JsonObject u = customer(r);
            JsonObject b = need(t("bookings").get(r.i("scheduleServiceId", 0)), "预约");
            if (J.i(b, "customerId") != J.i(u, "customerId")) throw new ApiError("预约不存在");
            if (J.i(b, "status") != WAITING) throw new ApiError("该预约不能取消");
            b.addProperty("status", USELESS);
            return null;
        });
        salon("scheduleService/getServiceList", r -> {
            JsonObject u = customer(r);
            int status = r.i("status", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : Db.newestFirst(t("bookings").by("customerId", J.i(u, "customerId")), "serviceStartTime")) {
                expire(b);
                if (status > 0 && J.i(b, "status") != status) continue;
                rows.add(bookingView(b));
            }
            int pageNo = r.page();
            return J.o("pageNo", pageNo, "list", J.arr(slice(rows, pageNo, r.pageSize())), "totalRecords", rows.size());
        });
        salon("scheduleService/getServiceDetail", r -> {
            JsonObject u = customer(r);
            int id = r.i("scheduleServiceId", 0);
            int serviceId = r.i("serviceId", 0);
            JsonObject b = id > 0 ? t("bookings").get(id) : t("bookings").first(x -> J.i(x, "serviceId") == serviceId && serviceId > 0);
            if (b == null || J.i(b, "customerId") != J.i(u, "customerId")) throw new ApiError("预约不存在");
            expire(b);
            return bookingView(b);
        });
        salon("service/info", r -> {
            int serviceId = r.i("serviceId", 0);
            JsonObject s = t("services").first(x -> J.i(x, "serviceId") == serviceId);
            if (s == null) throw new ApiError("服务单不存在");
            // ScheduleServiceBean: the service's items (projects) and the goods used (none here)
            JsonArray projects = new JsonArray();
            for (JsonObject item : J.objects(s.getAsJsonArray("items"))) {
                projects.add(J.o("name", J.str(item, "name"), "count", J.i(item, "count"), "unit", "次"));
            }
            return J.o("serviceId", serviceId, "projectList", projects, "productList", J.a());
        });
        salon("card/allCompanyCard", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.str("customerIds", "").split(",")) {
                if (!id.trim().matches("\\d+")) continue;
                for (JsonObject c : t("cards").by("customerId", Integer.parseInt(id.trim()))) {
                    out.add(J.o("id", J.i(c, "id"), "cardId", J.i(c, "id"), "cardName", J.str(c, "cardName"), "cardNo", J.str(c, "cardNo")));
                }
            }
            return out;
        });
        salon("card/cardBalance", r -> {
            JsonObject c = card(r);
            return J.o("buyAmount", J.d(c, "buyAmount", 0), "giveAmount", J.d(c, "giveAmount", 0));
        });
        salon("card/cardGoods", r -> card(r).has("goods") ? card(r).get("goods").deepCopy() : J.a());
        salon("card/cardProjects", r -> card(r).has("projects") ? card(r).get("projects").deepCopy() : J.a());
        salon("card/cardLiaochengAndProm", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : programmes(card(r))) {
                JsonObject v = p.deepCopy();
                v.remove("meals");
                v.remove("programmeItems");
                out.add(v);
            }
            return out;
        });
        salon("card/cardLiaochengDetailProducts", r -> {
            JsonObject p = programme(r);
            return p.has("meals") ? p.get("meals").deepCopy() : J.a();
        });
        salon("card/cardPromDetailProducts", r -> {
            JsonObject p = programme(r);
            return J.o("list", p.has("programmeItems") ? p.get("programmeItems").deepCopy() : J.a());
        });
        salon("myDiscountCode/getCustomerDiscountCodeList", r -> {
            JsonObject u = customer(r);
            int tab = r.i("tabType", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : t("discountCodes").by("customerId", J.i(u, "customerId"))) {
                expireCode(d);
                boolean unused = J.i(d, "discountCodeStatus") == 0;
                if ((tab == 1) == unused) rows.add(d.deepCopy());
            }
            int pageNo = r.page();
            return J.o("pageNo", pageNo, "list", J.arr(slice(rows, pageNo, r.pageSize())), "totalRecords", rows.size());
        });
        salon("myDiscountCode/customerDiscountCodeDetail", r -> {
            JsonObject u = customer(r);
            JsonObject d = need(t("discountCodes").get(r.i("discountCodeId", 0)), "优选券");
            if (J.i(d, "customerId") != J.i(u, "customerId")) throw new ApiError("优选券不存在");
            expireCode(d);
            return d.deepCopy();
        });
    }

    private int oftenStore(int customerId) {
        List<JsonObject> rows = Db.newestFirst(t("bookings").by("customerId", customerId), "serviceStartTime");
        return rows.isEmpty() ? 0 : J.i(rows.get(0), "departmentId");
    }

    /** StoreBean: distance in metres from latitude/longitude when given (null otherwise), offten = the usual store. */
    private JsonObject storeView(JsonObject s, Req r, int often) {
        JsonObject v = s.deepCopy();
        if (r.has("latitude") && r.has("longitude")) {
            v.addProperty("distance", (float) J.r2(1000 * km(r.d("latitude", 0), r.d("longitude", 0), J.d(s, "latitude", 0), J.d(s, "longitude", 0))));
        }
        v.addProperty("offten", J.i(s, "id") == often);
        return v;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180;
        double a = 0.5 - Math.cos((lat2 - lat1) * p) / 2 + Math.cos(lat1 * p) * Math.cos(lat2 * p) * (1 - Math.cos((lng2 - lng1) * p)) / 2;
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private JsonObject craftsman(JsonObject s) {
        JsonObject v = s.deepCopy();
        String today = today();
        JsonObject slots = slots(s, today);
        boolean full = true;
        for (JsonObject x : J.objects(slots.getAsJsonArray("list"))) if (!J.b(x, "disabled")) full = false;
        v.addProperty("currentDayFull", full);
        v.addProperty("isFull", full ? "y" : "n");
        v.addProperty("isSelect", false);
        return v;
    }

    /** scheduleId = staffId * 100000 + the day's number since 1970-01-01. */
    private JsonObject slots(JsonObject staff, String day) {
        int staffId = J.i(staff, "id");
        int scheduleId = staffId * 100000 + (int) java.time.LocalDate.parse(day).toEpochDay();
        JsonArray list = new JsonArray();
        String now = now();
        for (int h = 10; h <= 20; h++) {
            String value = String.format("%02d:00:00", h);
            boolean taken = t("bookings").first(b -> J.i(b, "userId") == staffId && day.equals(J.str(b, "day"))
                    && value.equals(J.str(b, "timeFormat")) && J.i(b, "status") != USELESS) != null;
            boolean past = (day + " " + value).compareTo(now) < 0;
            list.add(J.o("value", value, "disabled", taken || past, "isSelect", false));
        }
        return J.o("scheduleId", scheduleId, "day", day, "list", list);
    }

    private static String dayOf(int scheduleId) {
        return java.time.LocalDate.ofEpochDay(scheduleId % 100000).toString();
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new ApiError("时间格式不正确");
        }
    }

    /** A waiting booking whose time has passed becomes void. */
    private static void expire(JsonObject b) {
        if (J.i(b, "status") == WAITING && System.currentTimeMillis() > J.l(b, "serviceEndTime")) b.addProperty("status", USELESS);
    }

    private void expireCode(JsonObject d) {
        if (J.i(d, "discountCodeStatus") == 0 && System.currentTimeMillis() > J.l(d, "discountCodeEndTime")) d.addProperty("discountCodeStatus", 1);
    }

    private JsonObject bookingView(JsonObject b) {
        JsonObject v = b.deepCopy();
        JsonObject store = t("stores").get(J.i(b, "departmentId"));
        JsonObject staff = t("staff").get(J.i(b, "userId"));
        v.addProperty("departmentName", J.str(store, "name", ""));
        v.addProperty("departmentPhone", J.str(store, "phone", ""));
        v.addProperty("address", J.str(store, "address", ""));
        v.addProperty("latitude", J.d(store, "latitude", 0));
        v.addProperty("longitude", J.d(store, "longitude", 0));
        v.addProperty("serviceStatus", J.i(b, "status"));
        v.addProperty("userName", J.str(b, "customerName", ""));
        v.addProperty("startTime", J.l(b, "serviceStartTime"));
        v.addProperty("endTime", J.l(b, "serviceEndTime"));
        v.add("beauticianList", J.a(J.o("username", J.str(staff, "username", ""), "avatarapp", J.str(staff, "avatarapp", ""))));
        return v;
    }

    private JsonObject card(Req r) {
        JsonObject u = customer(r);
        JsonObject c = need(t("cards").get(r.i("cardId", 0)), "会员卡");
        if (J.i(c, "customerId") != J.i(u, "customerId")) throw new ApiError("会员卡不存在");
        return c;
    }

    private static List<JsonObject> programmes(JsonObject card) {
        return card.has("programmes") ? J.objects(card.getAsJsonArray("programmes")) : new ArrayList<>();
    }

    private JsonObject programme(Req r) {
        for (JsonObject p : programmes(card(r))) {
            if (J.i(p, "orderId") == r.i("orderId", 0) && J.i(p, "productId") == r.i("productId", 0)) return p;
        }
        throw new ApiError("疗程不存在");
    }
}
