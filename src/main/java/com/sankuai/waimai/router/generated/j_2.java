package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.d.m;

public class j_2 implements com.sankuai.waimai.router.d.f_2 {
    @Override
    public void a(m registry) {
        // The two paths differ only by NoPlan versus Plan, and each names its own activity.
        registry.a("", "", "/ModulePlanRouteConstCurrentNoPlanActivity", "com.cynelin.cosmetology.modular_plan.CurrentNoPlanActivity", false);
        registry.a("", "", "/ModulePlanRouteConstCurrentPlanActivity", "com.cynelin.cosmetology.modular_plan.CurrentPlanActivity", false);
    }
}
