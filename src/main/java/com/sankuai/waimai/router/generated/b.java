package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class b implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
        registry.a("", "", "/ModuleMallRouteConstCancelOrdersActivity", "com.cynelin.cosmetology.modular_mall.cancelorders.CancelOrdersActivity", false);
        registry.a("", "", "/ModuleMallRouteConstCouponActivity", "com.cynelin.cosmetology.modular_mall.coupon.CouponActivity", false);
        // Only this entry passes "scheme" and "aiwo" with a short path, /product, instead of the
        // empty pair and a long ModuleMall-prefixed path.
        registry.a("scheme", "aiwo", "/product", "com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity", false);
        registry.a("", "", "/ModuleMallRouteConstOrderListActivity", "com.cynelin.cosmetology.modular_mall.orderlist.OrderListActivity", false);
        registry.a("", "", "/ModuleMallRouteConstSearchActivity", "com.cynelin.cosmetology.modular_mall.search.SearchActivity", false);
    }
}
