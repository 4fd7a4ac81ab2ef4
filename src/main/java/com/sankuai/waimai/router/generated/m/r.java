package com.sankuai.waimai.router.generated.m;

public class r {
    public static void a() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_3b358ff02a97896716f4c5935ec56db5", com.sankuai.waimai.router.generated.a.class, false);
    }
}
