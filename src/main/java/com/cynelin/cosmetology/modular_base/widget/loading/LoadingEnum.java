/*
 * Lists the preset empty and error states, each pairing a type number with a drawable and two
 * display strings; LoadingConfig copies these through the getters when it is built from a
 * constant.
 */
package com.cynelin.cosmetology.modular_base.widget.loading;

import com.cynelin.cosmetology.modular_base.R;

public enum LoadingEnum {

    /**
     * 暂无收藏
     */
    NO_COLLECT(0, R.drawable.modular_base_ic_loading_no_collect, "暂无收藏", "您当前没有收藏任何文章"),

    /**
     * 暂无优惠券
     */
    NO_COUPON(1, R.drawable.modular_base_ic_loading_no_coupon, "暂无优惠券", "当前暂无优惠卡券"),

    /**
     * 暂无数据
     */
    NO_DATA_DISCOVER(2, R.drawable.modular_base_ic_loading_no_data, "暂无数据", "快来发一篇文章或动态吧！"),
    /**
     * 暂无消息
     */
    NO_MESSAGE(3, R.drawable.modular_base_ic_loading_no_message, "暂无消息", "当前没有推送消息"),

    NO_ORDER(4, R.drawable.modular_base_ic_loading_no_order, "暂无订单", "您还没有买过任何商品"),

    NO_WIFI(5, R.drawable.modular_base_ic_loading_no_wifi, "网络状况不佳", "请检查您的网络连接是否正常"),

    NO_DATA(6, R.drawable.modular_base_ic_loading_no_data, "暂无数据", "当前还未有相关数据记录"),

    /**
     * Shares the generic no-data drawable with NO_DATA and NO_DATA_DISCOVER; only the texts
     * differ.
     */
    NO_SHOPPING_CART(7, R.drawable.modular_base_ic_loading_no_data, "购物车空空如也", "赶紧去商城选购商品吧！"),

    NO_REFUND_ORDER(8, R.drawable.modular_base_ic_loading_no_order, "暂无退款记录", "您还没有相关的订单"),
    ;

    /**
     * Type numbers run 0 through 8 in declaration order. LoadingConfig matches presets by this
     * number rather than by constant, so two constants sharing a number would get the same button.
     */
    LoadingEnum(int type, int imageId, String info, String suggest){
        this.type = type;
        this.imageId = imageId;
        this.info = info;
        this.suggest = suggest;
    }

    private int imageId;
    private String info;
    private String suggest;
    private int type;

    public int getImageId() {
        return imageId;
    }

    public String getInfo() {
        return info;
    }

    public String getSuggest() {
        return suggest;
    }

    public int getType() {
        return type;
    }

    public LoadingEnum setType(int type) {
        this.type = type;
        return this;
    }
}
