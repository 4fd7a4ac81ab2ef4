/*
 * Registers the class holding the single /SplashActivity route under IUriAnnotationInit, keyed by
 * its own class name.
 */
package com.sankuai.waimai.router.generated.service;

public class g_2 {
    public static void init() {
        // Same class-name-key pattern, with the flag false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5e41f641e582594b16c0d903084259e5", com.sankuai.waimai.router.generated.UriAnnotationInit_5e41f641e582594b16c0d903084259e5.class, false);
    }
}
