/*
 * Registers the hardware export module's Koin service with the router's ServiceLoader under
 * KoinInstanceProvider, keyed /hardwareExportKoinService.
 */
package com.sankuai.waimai.router.generated.service;

public class e {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/hardwareExportKoinService", com.cynelin.cosmetology.modular_hardware_export.HardwareExportKoinService.class, true);
    }
}
