package com.sankuai.waimai.router.generated.service;

public class q {
    public static void init() {
        // Paired with generated.g_2, a different class from this package's g_2.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_9a521c86a734e82bb72ac30284f2ae3f", com.sankuai.waimai.router.generated.g_2.class, false);
    }
}
