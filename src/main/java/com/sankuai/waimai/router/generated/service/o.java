/*
 * Passes a single IUriAnnotationInit implementation to ServiceLoader.put whenever the static
 * init() is invoked.
 */
package com.sankuai.waimai.router.generated.service;

public class o {
    public static void init() {
        // The key string spells out the registered class's full name, and the flag is false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_b134684a12dbf1eccc996dffe68a2dbe", com.sankuai.waimai.router.generated.UriAnnotationInit_b134684a12dbf1eccc996dffe68a2dbe.class, false);
    }
}
