/*
 * Registers the login module's Koin service under KoinInstanceProvider. Unlike the other Koin
 * keys, loginKoinService has no leading slash.
 */
package com.sankuai.waimai.router.generated.service;

public class j_2 {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "loginKoinService", com.cynelin.cosmetology.modular_login.LoginKoinService.class, true);
    }
}
