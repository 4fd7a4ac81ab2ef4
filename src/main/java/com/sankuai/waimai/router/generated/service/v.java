/*
 * Registers the main module's Koin provider with the router's ServiceLoader under
 * KoinInstanceProvider, keyed by the /mainKoinService path.
 */
package com.sankuai.waimai.router.generated.service;

public class v {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/mainKoinService", com.cynelin.cosmetology.modular_main.MainKoinServiceProvider.class, true);
    }
}
