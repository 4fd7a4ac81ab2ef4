package com.sankuai.waimai.router.generated.m;

public class s {
    public static void a() {
        // The class name ends in ModuleProvider, yet it is keyed like the other Koin services.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/salonKoinService", com.cynelin.cosmetology.modular_salon.SalonKoinModuleProvider.class, true);
    }
}
