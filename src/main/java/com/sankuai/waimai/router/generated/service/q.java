/*
 * Passes one IUriAnnotationInit implementation to ServiceLoader.put when init() runs; nothing else
 * happens.
 */
package com.sankuai.waimai.router.generated.service;

public class q {
    public static void init() {
        // The key and the class literal name the same class, and the last argument is false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_9a521c86a734e82bb72ac30284f2ae3f", com.sankuai.waimai.router.generated.UriAnnotationInit_9a521c86a734e82bb72ac30284f2ae3f.class, false);
    }
}
