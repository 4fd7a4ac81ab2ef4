package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class j_2 implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
        // The two paths differ only by NoPlan versus Plan, and each names its own activity.
        registry.a("", "", "/ModulePlanRouteConstCurrentNoPlanActivity", "com.cynelin.cosmetology.modular_plan.CurrentNoPlanActivity", false);
        registry.a("", "", "/ModulePlanRouteConstCurrentPlanActivity", "com.cynelin.cosmetology.modular_plan.CurrentPlanActivity", false);
    }
}
