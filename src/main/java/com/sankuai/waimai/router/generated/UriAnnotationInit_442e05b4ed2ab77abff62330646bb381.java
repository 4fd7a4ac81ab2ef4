/*
 * Registers five mall-module routes with the handler passed to init; four match by path alone,
 * while one also fixes a scheme and host.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_442e05b4ed2ab77abff62330646bb381 implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        registry.register("", "", "/ModuleMallRouteConstCancelOrdersActivity", "com.cynelin.cosmetology.modular_mall.cancelorders.CancelOrdersActivity", false);
        registry.register("", "", "/ModuleMallRouteConstCouponActivity", "com.cynelin.cosmetology.modular_mall.coupon.CouponActivity", false);
        registry.register("scheme", "aiwo", "/product", "com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity", false);
        registry.register("", "", "/ModuleMallRouteConstOrderListActivity", "com.cynelin.cosmetology.modular_mall.orderlist.OrderListActivity", false);
        registry.register("", "", "/ModuleMallRouteConstSearchActivity", "com.cynelin.cosmetology.modular_mall.search.SearchActivity", false);
    }
}
