/*
 * Registers the salon module's Koin provider with the router's ServiceLoader under
 * KoinInstanceProvider, keyed by the /salonKoinService path.
 */
package com.sankuai.waimai.router.generated.service;

public class s {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/salonKoinService", com.cynelin.cosmetology.modular_salon.SalonKoinModuleProvider.class, true);
    }
}
