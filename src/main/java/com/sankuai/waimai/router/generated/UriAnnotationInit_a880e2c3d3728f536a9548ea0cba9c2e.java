/*
 * Registers the plan module's two routes, to CurrentNoPlanActivity and CurrentPlanActivity, each
 * with empty scheme and host, so callers choose between them only by path.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_a880e2c3d3728f536a9548ea0cba9c2e implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        registry.register("", "", "/ModulePlanRouteConstCurrentNoPlanActivity", "com.cynelin.cosmetology.modular_plan.CurrentNoPlanActivity", false);
        registry.register("", "", "/ModulePlanRouteConstCurrentPlanActivity", "com.cynelin.cosmetology.modular_plan.CurrentPlanActivity", false);
    }
}
