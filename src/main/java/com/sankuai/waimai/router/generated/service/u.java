/*
 * Passes one IUriAnnotationInit implementation to ServiceLoader.put on each init() call.
 */
package com.sankuai.waimai.router.generated.service;

public class u {
    public static void init() {
        // The key is the registered class's full name, and the final flag is false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_9d33eff301f13defa349c16a36f1308c", com.sankuai.waimai.router.generated.UriAnnotationInit_9d33eff301f13defa349c16a36f1308c.class, false);
    }
}
