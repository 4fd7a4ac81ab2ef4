/*
 * Registers the plan module's Koin service with the router's ServiceLoader under
 * KoinInstanceProvider, keyed by the /planKoinService path.
 */
package com.sankuai.waimai.router.generated.service;

public class l {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/planKoinService", com.cynelin.cosmetology.modular_plan.PlanKoinService.class, true);
    }
}
