package com.sankuai.waimai.router.generated.m;

public class n {
    public static void a() {
        // This call has no condition, so the debug entry is passed whenever a() runs.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/debugKoinService", com.cynelin.cosmetology.modular_debug.DebugKoinService.class, true);
    }
}
