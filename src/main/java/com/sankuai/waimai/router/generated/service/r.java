package com.sankuai.waimai.router.generated.service;

public class r {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_3b358ff02a97896716f4c5935ec56db5", com.sankuai.waimai.router.generated.UriAnnotationInit_3b358ff02a97896716f4c5935ec56db5.class, false);
    }
}
