/*
 * Registers two hardware-module implementations with ServiceLoader, both with the flag true;
 * ServiceLoaderInit runs it right after e, whose Koin key differs only by Export.
 */
package com.sankuai.waimai.router.generated.service;

public class f_2 {
    /**
     * First the Koin service, then PillowLinkServiceImpl under the export module's
     * HardwareConnection interface.
     */
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/hardwareKoinService", com.cynelin.cosmetology.modular_hardware.HardwareKoinService.class, true);
        // The key ends in PillowLinkUtil while the class is PillowLinkServiceImpl; the two strings
        // are independent.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_hardware_export.HardwareConnection.class, "/ModuleHardwareRouteConstPillowLinkUtil", com.cynelin.cosmetology.modular_hardware.util.PillowLinkServiceImpl.class, true);
    }
}
