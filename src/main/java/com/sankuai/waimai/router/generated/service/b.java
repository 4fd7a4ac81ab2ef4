/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader. The key is that
 * implementation's own fully qualified class name, and the flag is false.
 */
package com.sankuai.waimai.router.generated.service;

public class b {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_44b8f5c7b7930c2264aa72ee23d718e2", com.sankuai.waimai.router.generated.UriAnnotationInit_44b8f5c7b7930c2264aa72ee23d718e2.class, false);
    }
}
