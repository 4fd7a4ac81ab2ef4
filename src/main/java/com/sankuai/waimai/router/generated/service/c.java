/*
 * Registers the H5 module's Koin provider with the router's ServiceLoader under
 * KoinInstanceProvider, keyed by a path.
 */
package com.sankuai.waimai.router.generated.service;

public class c {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/h5KoinService", com.cynelin.cosmetology.modular_h5.H5KoinProvider.class, true);
    }
}
