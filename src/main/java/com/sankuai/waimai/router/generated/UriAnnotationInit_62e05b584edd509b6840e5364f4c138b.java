/*
 * Registers six salon-module activities with the router's URI handler; each call pairs a path with
 * a class-name string, passing empty first and second strings and false last.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_62e05b584edd509b6840e5364f4c138b implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // Each path is ModuleSalonRouteConst plus the activity's simple name, e.g.
        // /ModuleSalonRouteConstMemberCardActivity for MemberCardActivity; the class strings go
        // unchecked by the compiler.
        registry.register("", "", "/ModuleSalonRouteConstAppointmentActivity", "com.cynelin.cosmetology.modular_salon.ui.AppointmentActivity", false);
        // All six classes share the modular_salon.ui package, so moving that package means editing
        // every class string here.
        registry.register("", "", "/ModuleSalonRouteConstMemberCardActivity", "com.cynelin.cosmetology.modular_salon.ui.MemberCardActivity", false);
        registry.register("", "", "/ModuleSalonRouteConstOptimizationCouponActivity", "com.cynelin.cosmetology.modular_salon.ui.OptimizationCouponActivity", false);
        // The path differs from the one above only by Detail; each still maps to its own activity.
        registry.register("", "", "/ModuleSalonRouteConstOptimizationCouponDetailActivity", "com.cynelin.cosmetology.modular_salon.ui.OptimizationCouponDetailActivity", false);
        registry.register("", "", "/ModuleSalonRouteConstScheduleListActivity", "com.cynelin.cosmetology.modular_salon.ui.ScheduleListActivity", false);
        registry.register("", "", "/ModuleSalonRouteConstServiceListActivity", "com.cynelin.cosmetology.modular_salon.ui.ServiceListActivity", false);
    }
}
