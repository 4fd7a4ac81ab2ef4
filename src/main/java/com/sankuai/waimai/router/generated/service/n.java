package com.sankuai.waimai.router.generated.service;

public class n {
    public static void init() {
        // This call has no condition, so the debug entry is passed whenever init() runs.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/debugKoinService", com.cynelin.cosmetology.modular_debug.DebugKoinService.class, true);
    }
}
