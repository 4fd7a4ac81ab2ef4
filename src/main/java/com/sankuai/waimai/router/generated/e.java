package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class e implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
        // Each path is ModuleSalonRouteConst plus the activity's simple name, e.g.
        // /ModuleSalonRouteConstMemberCardActivity for MemberCardActivity; the class strings go
        // unchecked by the compiler.
        registry.a("", "", "/ModuleSalonRouteConstAppointmentActivity", "com.cynelin.cosmetology.modular_salon.ui.AppointmentActivity", false);
        registry.a("", "", "/ModuleSalonRouteConstMemberCardActivity", "com.cynelin.cosmetology.modular_salon.ui.MemberCardActivity", false);
        registry.a("", "", "/ModuleSalonRouteConstOptimizationCouponActivity", "com.cynelin.cosmetology.modular_salon.ui.OptimizationCouponActivity", false);
        registry.a("", "", "/ModuleSalonRouteConstOptimizationCouponDetailActivity", "com.cynelin.cosmetology.modular_salon.ui.OptimizationCouponDetailActivity", false);
        registry.a("", "", "/ModuleSalonRouteConstScheduleListActivity", "com.cynelin.cosmetology.modular_salon.ui.ScheduleListActivity", false);
        registry.a("", "", "/ModuleSalonRouteConstServiceListActivity", "com.cynelin.cosmetology.modular_salon.ui.ServiceListActivity", false);
    }
}
