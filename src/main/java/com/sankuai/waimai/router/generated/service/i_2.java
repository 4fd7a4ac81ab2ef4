/*
 * Registers the mall route set, the class holding /product and four ModuleMall-prefixed paths,
 * under IUriAnnotationInit, keyed by its own class name.
 */
package com.sankuai.waimai.router.generated.service;

public class i_2 {
    public static void init() {
        // Every IUriAnnotationInit-typed entry in this package passes false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_442e05b4ed2ab77abff62330646bb381", com.sankuai.waimai.router.generated.UriAnnotationInit_442e05b4ed2ab77abff62330646bb381.class, false);
    }
}
