// Backend stand-in (test-only): mall (goods, seckill, categories, cart, coupons, orders, payment orders, logistics, after-sales).
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tables: products {code, productName, description, details, pictureUrlList [{pictureUrl}], productType (1 preferred
 * coupon), productStatus (0 on sale, 3 off shelf), ifSkill, skillCreateTime, skillEndTime, sellPrice, standardPrice,
 * limitNum, categoryId, ifReferral}, specs {productId, specSort, sellPrice, standardPrice, perreserveQuantity, picture},
 * categories {name}, productComments {productId, nick, picture, content, userId}, cart {userId, specId, quantity},
 * coupons {couponName, couponType (0 amount off, 1 discount rate, 2 exchange), discount "min-value", maxPrice,
 * limitGoods "id,id", validStartTimeStr, validEndTimeStr}, userCoupons {userId, couponId, status (0 unused, 1 used,
 * 2 expired), orderId}, cdkeys {code, couponId, usedBy}, freightRules {area, first, extra}, orders, returns
 * {status 0 in progress, 1 refunded, 2 closed}, returnReasons {returnType (the order status), reason}.
 * Coupon rules: type 0 discount "min-amount"; type 1 discount "8.5" (in tenths) from maxPrice up (0 no
 * threshold); type 2 takes off the cheapest covered item.
 * Order status: 1 wait pay, 2 wait deliver, 3 wait receive, 4 received, 5 closed, 6 refunding (myOrder
 * orderStatus 0 = all). Unpaid orders close after 30 minutes. Payment answers an unpaid payment order;
 * {@link StandInServer#markOrderPaid(int)} pays one.
 */
final class MallArea extends Area {
    static final int WAIT_PAY = 1;
    static final int WAIT_DELIVER = 2;
    static final int WAIT_RECEIVE = 3;
    static final int HAD_RECEIVE = 4;
    static final int CLOSED = 5;
    static final int REFUNDING = 6;
    static final long PAY_WINDOW_MS = 30 * 60 * 1000L;
    /** cancelReason of closed orders: 1 not paid in time, 2 cancelled by the user. */
    static final int CANCEL_TIMEOUT = 1;
    static final int CANCEL_BY_USER = 2;

    MallArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
        on("app/product/getAppList", this::productList);
        on("app/product/getGoodsDetailsByCode", r -> detail(need(t("products").first(p -> r.need("code").equals(J.str(p, "code"))), "商品"), r));
        on("app/product/getGoodsDetails", r -> detail(need(t("products").get(r.needInt("id")), "商品"), r));
        on("app/product/skill/getSkillList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : t("products").where(p -> J.i(p, "ifSkill") == 1 && J.i(p, "productStatus") == 0)) {
                JsonObject s = shopBean(p);
                s.addProperty("skillStatus", skillStatus(p));
                if (skillStatus(p) != 2) out.add(s);
            }
            return out;
        });
        on("app/product/getProductCategory", r -> {
            JsonArray out = new JsonArray();
            boolean first = true;
            for (JsonObject c : t("categories").all()) {
                JsonArray products = new JsonArray();
                for (JsonObject p : t("products").where(p -> J.i(p, "categoryId") == J.i(c, "id") && J.i(p, "productStatus") == 0)) {
                    products.add(shopBean(p));
                }
                out.add(J.o("id", J.i(c, "id"), "name", J.str(c, "name"), "select", first, "productList", products));
                first = false;
            }
            return out;
        });
        on("app/product/getProductSpecList", r -> J.arr(copies(t("specs").by("productId", r.needInt("productId")))));
        on("app/product/batchCollection", r -> {
            int n = 0;
            for (int id : r.ids("ids")) {
                if (CommunityArea.collect(db, r.uid(), r.i("type", 1), id) > 0) n++;
            }
            return n;
        });

        cartRoutes();
        couponRoutes();
        orderRoutes();
        returnRoutes();
    }

    // ---------------------------------------------------------------- goods

    private Object productList(Req r) {
        String name = r.str("itemName", "").trim();
        int referral = r.i("ifReferral", 0);
        List<JsonObject> rows = t("products").where(p -> J.i(p, "productStatus") == 0
                && (name.isEmpty() || J.str(p, "productName", "").contains(name))
                && (referral != 1 || J.i(p, "ifReferral") == 1));
        if (r.has("couponUserId") && r.i("couponUserId", 0) > 0) {
            JsonObject uc = own("userCoupons", r.i("couponUserId", 0), r, "优惠券");
            JsonObject coupon = t("coupons").get(J.i(uc, "couponId"));
            rows.removeIf(p -> !couponCovers(coupon, J.i(p, "id")));
        }
        int order = r.i("priceOrder", 0);
        if (order == 1) rows.sort(Comparator.comparingDouble(p -> J.d(p, "sellPrice", 0)));
        if (order == 2) rows.sort(Comparator.comparingDouble((JsonObject p) -> J.d(p, "sellPrice", 0)).reversed());
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject p : rows) beans.add(shopBean(p));
        return page(beans, r);
    }

    private JsonObject shopBean(JsonObject p) {
        JsonObject s = J.o("id", J.i(p, "id"), "code", J.str(p, "code"), "productName", J.str(p, "productName"),
                "pictureUrlList", p.get("pictureUrlList") == null ? J.a() : p.get("pictureUrlList").deepCopy(),
                "sellPrice", J.d(p, "sellPrice", 0), "standardPrice", J.d(p, "standardPrice", 0),
                "ifSkill", J.i(p, "ifSkill") == 1, "skillCreateTime", J.str(p, "skillCreateTime"), "skillEndTime", J.str(p, "skillEndTime"),
                "productType", J.i(p, "productType"));
        return s;
    }

    /** 0 not started, 1 running, 2 ended (by the seckill times). */
    static int skillStatus(JsonObject p) {
        if (J.i(p, "ifSkill") != 1) return 0;
        String now = now();
        if (now.compareTo(J.str(p, "skillCreateTime", "")) < 0) return 0;
        return now.compareTo(J.str(p, "skillEndTime", "9999")) <= 0 ? 1 : 2;
    }

    private JsonObject detail(JsonObject p, Req r) {
        JsonObject d = p.deepCopy();
        JsonArray specs = new JsonArray();
        for (JsonObject s : t("specs").by("productId", J.i(p, "id"))) {
            JsonObject c = s.deepCopy();
            c.addProperty("type", J.i(s, "perreserveQuantity") > 0 ? 1 : 3);
            c.addProperty("number", 1);
            specs.add(c);
        }
        d.add("productSpecList", specs);
        d.add("productItemCommentList", J.arr(copies(t("productComments").by("productId", J.i(p, "id")))));
        d.addProperty("skillStatus", skillStatus(p));
        d.addProperty("ifSkill", J.i(p, "ifSkill") == 1);
        double max = J.d(p, "sellPrice", 0);
        for (JsonObject s : t("specs").by("productId", J.i(p, "id"))) max = Math.max(max, J.d(s, "sellPrice", 0));
        d.addProperty("maxPrice", max);
        int collectionId = CommunityArea.collectionId(db, r.uid(), 1, J.i(p, "id"));
        d.add("collectionId", J.el(collectionId > 0 ? collectionId : null));
        d.addProperty("isCollection", collectionId > 0);
        d.addProperty("ifDelete", false);
        return d;
    }

    // ---------------------------------------------------------------- cart

    private void cartRoutes() {
        on("app/mall/shoppingCart/getUserShoppingCart", r -> {
            JsonArray out = new JsonArray();
            boolean firstInvalid = true;
            List<JsonObject> rows = Db.newestFirst(mine("cart", r), "createTime");
            rows.sort(Comparator.comparingInt(c -> cartStatus(c) == 3 ? 1 : 0));
            for (JsonObject c : rows) {
                JsonObject b = cartBean(c, r);
                if (cartStatus(c) == 3) {
                    b.addProperty("firstInvalid", firstInvalid);
                    firstInvalid = false;
                }
                out.add(b);
            }
            return out;
        });
        on("app/mall/shoppingCart/addUserShoppingCart", r -> {
            int added = 0;
            for (JsonObject item : items(r.json != null ? r.json : J.parse(r.str("list", "[]")))) {
                int specId = J.i(item, "specId");
                int qty = Math.max(1, J.i(item, "quantity"));
                JsonObject spec = need(t("specs").get(specId), "规格");
                JsonObject product = need(t("products").get(J.i(spec, "productId")), "商品");
                if (J.i(product, "productStatus") != 0) throw new ApiError("商品已下架");
                JsonObject c = t("cart").first(x -> J.i(x, "userId") == r.uid() && J.i(x, "specId") == specId);
                int total = qty + (c == null ? 0 : J.i(c, "quantity"));
                checkQuantity(product, spec, total);
                if (c == null) t("cart").insert(J.o("userId", r.uid(), "specId", specId, "quantity", total, "createTime", now()));
                else c.addProperty("quantity", total);
                added += qty;
            }
            return String.valueOf(cartCount(r));
        });
        on("app/mall/shoppingCart/updateUserShoppingCart", r -> {
            JsonObject c = own("cart", r.needInt("id"), r, "购物车商品");
            if (r.has("specId") && r.i("specId", 0) != J.i(c, "specId")) {
                int specId = r.i("specId", 0);
                JsonObject spec = need(t("specs").get(specId), "规格");
                JsonObject same = t("cart").first(x -> J.i(x, "userId") == r.uid() && J.i(x, "specId") == specId && x != c);
                if (same != null) {
                    c.addProperty("quantity", J.i(c, "quantity") + J.i(same, "quantity"));
                    t("cart").remove(J.i(same, "id"));
                }
                c.addProperty("specId", J.i(spec, "id"));
            }
            if (r.has("quantity")) {
                int q = r.needInt("quantity");
                if (q <= 0) throw new ApiError("数量不能小于1");
                JsonObject spec = t("specs").get(J.i(c, "specId"));
                checkQuantity(t("products").get(J.i(spec, "productId")), spec, q);
                c.addProperty("quantity", q);
            }
            return J.i(c, "quantity");
        });
        on("app/mall/shoppingCart/delUserShoppingCart", r -> {
            int n = 0;
            for (int id : r.ids("ids")) {
                JsonObject c = t("cart").get(id);
                if (c != null && J.i(c, "userId") == r.uid()) {
                    t("cart").remove(id);
                    n++;
                }
            }
            return n;
        });
        on("app/mall/shoppingCart/confirmOrder", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject item : items(r.json != null ? r.json : J.parse(r.str("list", "[]")))) {
                JsonObject spec = need(t("specs").get(J.i(item, "specId")), "规格");
                JsonObject c = J.o("userId", r.uid(), "specId", J.i(spec, "id"),
                        "quantity", Math.max(1, J.i(item, "quantity") > 0 ? J.i(item, "quantity") : J.i(item, "elementQuantity")));
                if (J.i(item, "cartId") > 0 || J.i(item, "id") > 0) c.addProperty("id", J.i(item, "cartId") > 0 ? J.i(item, "cartId") : J.i(item, "id"));
                out.add(cartBean(c, r));
            }
            return out;
        });
    }

    private int cartCount(Req r) {
        int n = 0;
        for (JsonObject c : mine("cart", r)) n += J.i(c, "quantity");
        return n;
    }

    private static void checkQuantity(JsonObject product, JsonObject spec, int quantity) {
        if (quantity > J.i(spec, "perreserveQuantity")) throw new ApiError("库存不足");
        int limit = J.i(product, "limitNum");
        if (limit > 0 && quantity > limit) throw new ApiError("每人限购" + limit + "件");
    }

    /** 0 normal, 1 out of stock, 3 invalid (off shelf or spec gone), 4 seckill not started. */
    private int cartStatus(JsonObject c) {
        JsonObject spec = t("specs").get(J.i(c, "specId"));
        JsonObject p = spec == null ? null : t("products").get(J.i(spec, "productId"));
        if (p == null || J.i(p, "productStatus") != 0) return 3;
        if (J.i(spec, "perreserveQuantity") <= 0) return 1;
        return J.i(p, "ifSkill") == 1 && skillStatus(p) == 0 ? 4 : 0;
    }

    private JsonObject cartBean(JsonObject c, Req r) {
        JsonObject spec = t("specs").get(J.i(c, "specId"));
        JsonObject p = spec == null ? null : t("products").get(J.i(spec, "productId"));
        int status = cartStatus(c);
        int productId = p == null ? 0 : J.i(p, "id");
        int collectionId = CommunityArea.collectionId(db, r.uid(), 1, productId);
        JsonObject b = J.o("id", J.i(c, "id"), "productId", productId, "specId", J.i(c, "specId"),
                "specSort", J.str(spec, "specSort"), "productName", J.str(p, "productName"),
                "picture", J.str(spec, "picture", p == null ? "" : firstPicture(p)),
                "sellPrice", J.d(spec, "sellPrice", 0), "standardPrice", J.d(spec, "standardPrice", 0),
                "quantity", J.i(c, "quantity"), "perreserveQuantity", J.i(spec, "perreserveQuantity"),
                "limitNum", J.i(p, "limitNum"), "ifLimit", J.i(p, "limitNum") > 0 ? 1 : 0, "status", status,
                "ifSkill", J.i(p, "ifSkill") == 1, "skillCreateTime", J.str(p, "skillCreateTime"), "skillEndTime", J.str(p, "skillEndTime"),
                "isChecked", false, "isCollection", collectionId > 0, "collectionId", collectionId, "firstInvalid", false,
                "productSpecList", J.arr(copies(t("specs").by("productId", productId))));
        b.addProperty("itemType", status == 3 ? 3 : status == 1 ? 1 : J.i(p, "ifSkill") == 1 && skillStatus(p) == 1 ? 5 : 0);
        return b;
    }

    static String firstPicture(JsonObject p) {
        JsonElement l = p.get("pictureUrlList");
        if (l != null && l.isJsonArray() && l.getAsJsonArray().size() > 0) {
            return J.str(l.getAsJsonArray().get(0).getAsJsonObject(), "pictureUrl", "");
        }
        return "";
    }

    /**
     * The goods of a request body: a JSON array, or the first array inside an object (the bean
     * wrappers name it list/goodsList/...). Items carry specId and quantity (or elementQuantity).
     */
    static List<JsonObject> items(JsonElement e) {
        if (e == null || e.isJsonNull()) return new ArrayList<>();
        if (e.isJsonArray()) return J.objects(e.getAsJsonArray());
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getValue().isJsonArray()) return J.objects(en.getValue().getAsJsonArray());
            }
        }
        return new ArrayList<>();
    }

    // ---------------------------------------------------------------- coupons

    private void couponRoutes() {
        on("app/product/coupon/send/myCoupon", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject uc : mine("userCoupons", r)) {
                refreshCoupon(uc);
                if (J.i(uc, "status") == 0) out.add(couponBean(uc, 0));
            }
            return out;
        });
        on("app/product/cdkey/useCdKey", r -> {
            String code = r.need("code").trim();
            JsonObject key = t("cdkeys").first(k -> code.equalsIgnoreCase(J.str(k, "code")));
            if (key == null) throw new ApiError("兑换码无效");
            if (J.i(key, "usedBy") > 0) throw new ApiError("兑换码已使用");
            key.addProperty("usedBy", r.uid());
            t("userCoupons").insert(J.o("userId", r.uid(), "couponId", J.i(key, "couponId"), "status", 0, "createTime", now()));
            return null;
        });
        on("app/product/order/useableCouponList", r -> {
            List<JsonObject> goods = orderGoods(r);
            double total = total(goods);
            JsonArray out = new JsonArray();
            for (JsonObject uc : mine("userCoupons", r)) {
                refreshCoupon(uc);
                if (J.i(uc, "status") != 0) continue;
                double off = discount(t("coupons").get(J.i(uc, "couponId")), goods, total);
                if (off >= 0) out.add(couponBean(uc, off));
            }
            return out;
        });
        on("app/product/order/getTotalFreight", r -> freight(r.str("area", ""), r.i("number", 0)));
    }

    private void refreshCoupon(JsonObject uc) {
        JsonObject c = t("coupons").get(J.i(uc, "couponId"));
        if (J.i(uc, "status") == 0 && c != null && today().compareTo(J.str(c, "validEndTimeStr", "9999").substring(0, 10)) > 0) {
            uc.addProperty("status", 2);
        }
    }

    private JsonObject couponBean(JsonObject uc, double off) {
        JsonObject c = t("coupons").get(J.i(uc, "couponId")).deepCopy();
        c.addProperty("couponId", J.i(c, "id"));
        c.addProperty("id", J.i(uc, "id"));
        c.addProperty("status", J.i(uc, "status"));
        c.addProperty("orderDisCount", J.r2(off));
        JsonArray pictures = new JsonArray();
        for (String id : J.str(c, "limitGoods", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject p = t("products").get(Integer.parseInt(id.trim()));
            if (p != null) pictures.add(J.o("pictureUrl", firstPicture(p)));
        }
        c.add("sdProductPictureList", pictures);
        return c;
    }

    private static boolean couponCovers(JsonObject coupon, int productId) {
        String limit = J.str(coupon, "limitGoods", "").trim();
        if (limit.isEmpty()) return true;
        for (String id : limit.split(",")) if (id.trim().equals(String.valueOf(productId))) return true;
        return false;
    }

    /** The amount a coupon takes off these goods, or -1 when it does not apply. */
    private double discount(JsonObject coupon, List<JsonObject> goods, double total) {
        if (coupon == null) return -1;
        double covered = 0;
        JsonObject cheapest = null;
        for (JsonObject g : goods) {
            if (!couponCovers(coupon, J.i(g, "productId"))) continue;
            covered += J.d(g, "elementPrice", 0) * J.i(g, "elementQuantity");
            if (cheapest == null || J.d(g, "elementPrice", 0) < J.d(cheapest, "elementPrice", 0)) cheapest = g;
        }
        if (cheapest == null) return -1;
        double off;
        switch (J.i(coupon, "couponType")) {
            case 1:
                if (covered < J.d(coupon, "maxPrice", 0)) return -1;
                off = covered * (1 - Double.parseDouble(J.str(coupon, "discount", "10")) / 10);
                break;
            case 2:
                off = J.d(cheapest, "elementPrice", 0);
                break;
            default:
                String[] rule = J.str(coupon, "discount", "0-0").split("-");
                if (covered < Double.parseDouble(rule[0])) return -1;
                off = rule.length > 1 ? Double.parseDouble(rule[1]) : 0;
        }
        return Math.min(off, total);
    }

    private double freight(String area, int number) {
        if (number <= 0) return 0;
        JsonObject rule = null;
        for (JsonObject f : t("freightRules").all()) {
            String a = J.str(f, "area", "");
            if (a.isEmpty() && rule == null) rule = f;
            if (!a.isEmpty() && area.contains(a)) rule = f;
        }
        if (rule == null) return 0;
        return J.r2(J.d(rule, "first", 0) + J.d(rule, "extra", 0) * (number - 1));
    }

    // ---------------------------------------------------------------- orders

    /** The order lines of mallGoods (JSON): [{productId, specId, elementPrice, elementQuantity, specName, productName, imgUrl, cartId}]. */
    private List<JsonObject> orderGoods(Req r) {
        String raw = r.str("mallGoods");
        JsonElement e = raw != null ? J.parse(raw) : r.json;
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject it : items(e)) {
            int specId = J.i(it, "specId");
            JsonObject spec = need(t("specs").get(specId), "规格");
            JsonObject p = need(t("products").get(J.i(spec, "productId")), "商品");
            int qty = J.i(it, "elementQuantity") > 0 ? J.i(it, "elementQuantity") : Math.max(1, J.i(it, "quantity"));
            lines.add(J.o("productId", J.i(p, "id"), "specId", specId, "productName", J.str(p, "productName"),
                    "specName", J.str(spec, "specSort"), "specImage", J.str(spec, "picture", firstPicture(p)),
                    "elementPrice", J.d(spec, "sellPrice", 0), "elementQuantity", qty,
                    "cartId", J.i(it, "cartId"), "productCode", J.str(p, "code"), "productType", J.i(p, "productType")));
        }
        return lines;
    }

    private static double total(List<JsonObject> lines) {
        double t = 0;
        for (JsonObject l : lines) t += J.d(l, "elementPrice", 0) * J.i(l, "elementQuantity");
        return J.r2(t);
    }

    private void orderRoutes() {
        on("app/product/order/insertOrder", r -> {
            List<JsonObject> lines = orderGoods(r);
            if (lines.isEmpty()) throw new ApiError("请选择商品");
            JsonObject mg = r.str("mallGoods") != null && J.parse(r.str("mallGoods")).isJsonObject()
                    ? J.parse(r.str("mallGoods")).getAsJsonObject() : r.body();
            int addressId = J.i(mg, "addressId") > 0 ? J.i(mg, "addressId") : r.i("addressId", 0);
            JsonObject address = own("addresses", addressId, r, "收货地址");
            int count = 0;
            for (JsonObject l : lines) {
                JsonObject spec = t("specs").get(J.i(l, "specId"));
                JsonObject p = t("products").get(J.i(l, "productId"));
                if (J.i(p, "productStatus") != 0) throw new ApiError(J.str(p, "productName") + " 已下架");
                checkQuantity(p, spec, J.i(l, "elementQuantity"));
                count += J.i(l, "elementQuantity");
            }
            double amount = total(lines);
            double off = 0;
            int couponUserId = J.i(mg, "couponUserId") > 0 ? J.i(mg, "couponUserId") : J.i(mg, "couponId");
            if (couponUserId > 0) {
                JsonObject uc = own("userCoupons", couponUserId, r, "优惠券");
                refreshCoupon(uc);
                if (J.i(uc, "status") != 0) throw new ApiError("优惠券不可用");
                off = discount(t("coupons").get(J.i(uc, "couponId")), lines, amount);
                if (off < 0) throw new ApiError("优惠券不满足使用条件");
            }
            double freight = freight(J.str(address, "provinceName", "") + J.str(address, "cityName", ""), count);
            for (JsonObject l : lines) {
                JsonObject spec = t("specs").get(J.i(l, "specId"));
                spec.addProperty("perreserveQuantity", J.i(spec, "perreserveQuantity") - J.i(l, "elementQuantity"));
                if (J.i(l, "cartId") > 0) t("cart").removeIf(c -> J.i(c, "id") == J.i(l, "cartId") && J.i(c, "userId") == r.uid());
                l.addProperty("orderStatus", WAIT_PAY);
                l.addProperty("allowRefund", 0);
                l.addProperty("ifCanReturn", 0);
                l.addProperty("returnOrderStatus", -1);
                // the line's share of the coupon is not refunded; the freight is kept back on refunds
                l.addProperty("realAmount", J.r2(J.d(l, "elementPrice", 0) * J.i(l, "elementQuantity") * (amount - off) / amount));
                l.addProperty("retrunFreight", 0);
            }
            JsonObject addr = address.deepCopy();
            long created = System.currentTimeMillis();
            JsonObject o = t("orders").insert(J.o("userId", r.uid(), "orderStatus", WAIT_PAY,
                    "createTime", StandInServer.formatTime(created), "createMillis", created, "orderAmount", amount,
                    "couponAmount", J.r2(off), "ferighAmount", freight, "payAmount", J.r2(amount - off + freight),
                    "recordAddress", addr, "orderList", J.arr(lines), "couponUserId", couponUserId, "remark", J.str(mg, "remark", ""),
                    "isDelete", false, "logisticsList", J.a()));
            o.addProperty("code", String.format("SO%s%04d", StandInServer.formatTime(created).replaceAll("\\D", ""), J.i(o, "id")));
            int oid = J.i(o, "id");
            JsonArray orderList = o.getAsJsonArray("orderList");
            for (int i = 0; i < orderList.size(); i++) orderList.get(i).getAsJsonObject().addProperty("id", oid * 100 + i + 1);
            if (couponUserId > 0) {
                JsonObject uc = t("userCoupons").get(couponUserId);
                uc.addProperty("status", 1);
                uc.addProperty("orderId", oid);
            }
            return J.o("id", oid, "code", J.str(o, "code"), "createTime", J.str(o, "createTime"), "payAmount", J.d(o, "payAmount", 0));
        });
        on("app/product/order/myOrder", r -> {
            int status = r.i("orderStatus", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Db.newestFirst(mine("orders", r), "createTime")) {
                expire(o);
                if (J.b(o, "isDelete")) continue;
                if (status > 0 && J.i(o, "orderStatus") != status) continue;
                rows.add(orderView(o));
            }
            return page(rows, r);
        });
        on("app/product/order/myOrderCount", r -> {
            int[] n = new int[4];
            for (JsonObject o : mine("orders", r)) {
                expire(o);
                if (J.b(o, "isDelete")) continue;
                int s = J.i(o, "orderStatus");
                if (s == WAIT_PAY) n[0]++;
                if (s == WAIT_DELIVER) n[1]++;
                if (s == WAIT_RECEIVE) n[2]++;
            }
            for (JsonObject ret : mine("returns", r)) if (J.i(ret, "status") == 0) n[3]++;
            return J.a(n[0], n[1], n[2], n[3]);
        });
        on("app/product/order/selectDetailsByCode", r -> {
            String code = r.need("code");
            JsonObject o = t("orders").first(x -> J.i(x, "userId") == r.uid() && code.equals(J.str(x, "code")));
            if (o == null) throw new ApiError("订单不存在");
            expire(o);
            return orderView(o);
        });
        on("app/product/order/closeOrder", r -> {
            JsonObject o = order(r);
            if (J.i(o, "orderStatus") != WAIT_PAY) throw new ApiError("订单不能取消");
            close(o, CANCEL_BY_USER);
            return null;
        });
        on("app/product/order/deleteOrder", r -> {
            JsonObject o = order(r);
            int s = J.i(o, "orderStatus");
            if (s != CLOSED && s != HAD_RECEIVE) throw new ApiError("订单不能删除");
            o.addProperty("isDelete", true);
            return null;
        });
        on("app/product/order/receiveGoods", r -> {
            JsonObject o = order(r);
            if (J.i(o, "orderStatus") != WAIT_RECEIVE) throw new ApiError("订单未发货");
            setStatus(o, HAD_RECEIVE);
            return null;
        });
        on("app/product/order/getLogisticsInfo", r -> {
            JsonObject o = order(r);
            return o.get("logisticsList").deepCopy();
        });
        on("app/alipay/sendPay", r -> {
            JsonObject o = payable(r);
            return alipayOrder(J.str(o, "code"), J.d(o, "payAmount", 0));
        });
        on("app/weixin/sendPay", r -> {
            JsonObject o = payable(r);
            return wechatOrder(J.str(o, "code"), J.d(o, "payAmount", 0));
        });
    }

    private JsonObject order(Req r) {
        int id = r.has("orderId") ? r.needInt("orderId") : r.needInt("saleOrderId");
        JsonObject o = own("orders", id, r, "订单");
        expire(o);
        return o;
    }

    private JsonObject payable(Req r) {
        JsonObject o = order(r);
        if (J.i(o, "orderStatus") != WAIT_PAY) throw new ApiError("订单状态不可支付");
        return o;
    }

    /** Unpaid orders past the 30-minute window close (stock and coupon go back). */
    private void expire(JsonObject o) {
        if (J.i(o, "orderStatus") == WAIT_PAY && System.currentTimeMillis() - J.l(o, "createMillis") > PAY_WINDOW_MS) {
            close(o, CANCEL_TIMEOUT);
        }
    }

    private void close(JsonObject o, int reason) {
        setStatus(o, CLOSED);
        o.addProperty("cancelReason", reason);
        for (JsonObject l : J.objects(o.getAsJsonArray("orderList"))) {
            JsonObject spec = t("specs").get(J.i(l, "specId"));
            if (spec != null) spec.addProperty("perreserveQuantity", J.i(spec, "perreserveQuantity") + J.i(l, "elementQuantity"));
        }
        int uc = J.i(o, "couponUserId");
        if (uc > 0 && t("userCoupons").get(uc) != null) {
            t("userCoupons").get(uc).addProperty("status", 0);
            t("userCoupons").get(uc).remove("orderId");
        }
    }

    private static void setStatus(JsonObject o, int status) {
        o.addProperty("orderStatus", status);
        for (JsonObject l : J.objects(o.getAsJsonArray("orderList"))) {
            l.addProperty("orderStatus", status);
            boolean refundable = status == WAIT_DELIVER || status == WAIT_RECEIVE || status == HAD_RECEIVE;
            l.addProperty("allowRefund", refundable && J.i(l, "returnOrderStatus") < 0 ? 1 : 0);
            l.addProperty("ifCanReturn", refundable && J.i(l, "returnOrderStatus") < 0 ? 1 : 0);
        }
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("createMillis");
        if (J.i(o, "orderStatus") == WAIT_PAY) {
            v.addProperty("remainingMillis", Math.max(0, PAY_WINDOW_MS - (System.currentTimeMillis() - J.l(o, "createMillis"))));
        }
        return v;
    }

    /** Marks an order paid (the test's own call; payment itself always answers unpaid). */
    void markPaid(int orderId) {
        JsonObject o = need(t("orders").get(orderId), "订单");
        if (J.i(o, "orderStatus") != WAIT_PAY) throw new ApiError("订单状态不可支付");
        o.addProperty("payTime", now());
        boolean preferredCoupon = J.objects(o.getAsJsonArray("orderList")).stream().allMatch(l -> J.i(l, "productType") == 1);
        if (!preferredCoupon) {
            setStatus(o, WAIT_DELIVER);
            return;
        }
        // A preferred coupon is a discount code used at a salon store: nothing ships, the order is
        // done once paid, and the code is issued to the buyer, valid for 30 days.
        setStatus(o, HAD_RECEIVE);
        long end = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
        o.addProperty("discountCodeStatus", 0);
        o.addProperty("discountCodeEndTime", StandInServer.formatTime(end));
        JsonObject user = t("users").get(J.i(o, "userId"));
        for (JsonObject l : J.objects(o.getAsJsonArray("orderList"))) {
            JsonObject code = t("discountCodes").insert(J.o("customerId", J.i(user, "customerId"),
                    "eventName", J.str(l, "productName"), "coverImgUrl", J.str(l, "specImage"),
                    "discountCodeStatus", 0, "discountCodeEndTime", end, "eventId", J.i(l, "productId"), "orderId", orderId));
            code.addProperty("discountCode", String.format("DC%08d", J.i(code, "id")));
        }
    }

    /** Ships a paid order with one package (test helper for the logistics screens). */
    void ship(int orderId, String company, String trackingNo) {
        JsonObject o = need(t("orders").get(orderId), "订单");
        if (J.i(o, "orderStatus") != WAIT_DELIVER) throw new ApiError("订单未支付");
        setStatus(o, WAIT_RECEIVE);
        o.addProperty("sendTime", now());
        o.addProperty("carrierType", 1);
        o.addProperty("carryCode", trackingNo);
        o.addProperty("carryLastTime", now());
        o.getAsJsonArray("logisticsList").add(J.o("companyName", company, "logisticsCode", trackingNo,
                "result", J.o("status", 0, "list", J.a(J.o("datetime", now(), "remark", "已揽收")))));
    }

    /**
     * This stub makes no request to WeChat Pay. It returns fixed app and partner ids, a prepay id
     * built from the order code, and the literal "unsigned" as sign. WeChat Pay issues a real
     * prepay id and expects a signed parameter set, so these values cannot start a real payment.
     * Nothing here changes the order, which stays unpaid until markPaid is called.
     */
    static JsonObject wechatOrder(String outTradeNo, double amount) {
        long ts = System.currentTimeMillis() / 1000;
        return J.o("appId", "wx-stand-in", "partnerId", "stand-in-partner", "prepayId", "prepay-" + outTradeNo,
                "nonceStr", Long.toHexString(ts * 31 + outTradeNo.hashCode()), "timeStamp", String.valueOf(ts),
                "packageValue", "Sign=WXPay", "sign", "unsigned", "outTradeNo", outTradeNo, "amount", J.r2(amount), "paid", false);
    }

    /**
     * The order string here holds only the trade number, amount and subject, with no app id or
     * sign. An Alipay app-payment order string is signed, so this one cannot start a real payment.
     * The order stays unpaid until markPaid is called.
     */
    static JsonObject alipayOrder(String outTradeNo, double amount) {
        String info = "out_trade_no=" + outTradeNo + "&total_amount=" + J.r2(amount) + "&subject=stand-in";
        return J.o("orderInfo", info, "body", info, "outTradeNo", outTradeNo, "amount", J.r2(amount), "paid", false);
    }

    // ---------------------------------------------------------------- after-sales

    private void returnRoutes() {
        on("app/sale/return/getReturnReason", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : t("returnReasons").by("returnType", r.i("returnType", 1))) out.add(J.str(x, "reason"));
            return out;
        });
        on("app/sale/return/AppInsertReturnOrder", r -> {
            int lineId = r.needInt("salesOrderListId");
            JsonObject order = t("orders").first(o -> J.i(o, "userId") == r.uid()
                    && J.objects(o.getAsJsonArray("orderList")).stream().anyMatch(l -> J.i(l, "id") == lineId));
            if (order == null) throw new ApiError("订单商品不存在");
            JsonObject line = null;
            for (JsonObject l : J.objects(order.getAsJsonArray("orderList"))) if (J.i(l, "id") == lineId) line = l;
            if (J.i(line, "allowRefund") != 1) throw new ApiError("该商品不能申请售后");
            double max = J.d(line, "realAmount", J.d(line, "elementPrice", 0) * J.i(line, "elementQuantity")) - J.d(line, "retrunFreight", 0);
            double amount = r.d("amount", max);
            if (amount <= 0 || amount > max + 0.001) throw new ApiError("退款金额不正确");
            if (!r.has("reason")) throw new ApiError("请选择退款原因");
            JsonObject ret = t("returns").insert(J.o("userId", r.uid(), "orderId", J.i(order, "id"), "salesOrderListId", lineId,
                    "type", r.i("type", 1), "amount", J.r2(amount), "reason", r.str("reason"), "describtion", r.str("describtion", ""),
                    "imageList", r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("imageList")
                            ? r.json.getAsJsonObject().get("imageList") : J.a(),
                    "status", 0, "createTime", now(), "productName", J.str(line, "productName"), "specName", J.str(line, "specName"),
                    "specImage", J.str(line, "specImage"), "specPrice", J.d(line, "elementPrice", 0), "itemCount", J.i(line, "elementQuantity")));
            line.addProperty("returnOrderStatus", 0);
            line.addProperty("returnOrderId", J.i(ret, "id"));
            line.addProperty("refundType", r.i("type", 1));
            line.addProperty("allowRefund", 0);
            line.addProperty("ifCanReturn", 0);
            return String.valueOf(J.i(ret, "id"));
        });
        on("app/sale/return/getAppReturnOrderList", r -> page(Db.newestFirst(mine("returns", r), "createTime"), r));
        on("app/sale/return/getReturnOrderDetails", r -> own("returns", r.needInt("returnOrderId"), r, "售后单").deepCopy());
        on("app/sale/return/cancelReturn", r -> {
            JsonObject ret = own("returns", r.needInt("returnOrderId"), r, "售后单");
            if (J.i(ret, "status") != 0) throw new ApiError("售后单已结束");
            ret.addProperty("status", 2);
            JsonObject line = returnLine(ret);
            if (line != null) {
                line.addProperty("returnOrderStatus", -1);
                line.addProperty("allowRefund", 1);
                line.addProperty("ifCanReturn", 1);
            }
            return J.i(ret, "id");
        });
        on("app/sale/return/deleteRecord", r -> {
            JsonObject ret = own("returns", r.needInt("returnOrderId"), r, "售后单");
            if (J.i(ret, "status") == 0) throw new ApiError("售后处理中，不能删除");
            t("returns").remove(J.i(ret, "id"));
            return J.i(ret, "id");
        });
        on("app/sale/return/logistics", r -> {
            JsonObject ret = own("returns", r.needInt("returnOrderId"), r, "售后单");
            ret.addProperty("logisticsType", r.needInt("logisticsType"));
            ret.addProperty("logisticsCode", r.need("logisticsCode"));
            return null;
        });
    }

    private JsonObject returnLine(JsonObject ret) {
        JsonObject order = t("orders").get(J.i(ret, "orderId"));
        if (order == null) return null;
        for (JsonObject l : J.objects(order.getAsJsonArray("orderList"))) if (J.i(l, "id") == J.i(ret, "salesOrderListId")) return l;
        return null;
    }
}
