/*
 * Registers the function module's Koin service implementation with the router's ServiceLoader
 * under KoinInstanceProvider, keyed /functionKoinService.
 */
package com.sankuai.waimai.router.generated.service;

public class k {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/functionKoinService", com.cynelin.cosmetology.modular_function.FunctionKoinServiceImpl.class, true);
    }
}
