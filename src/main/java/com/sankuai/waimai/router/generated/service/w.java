package com.sankuai.waimai.router.generated.service;

public class w {
    public static void init() {
        // The flag is false, as for all class-name keys here.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_c4c29ff9209fd26b927e27eaca9c4aad", com.sankuai.waimai.router.generated.UriAnnotationInit_c4c29ff9209fd26b927e27eaca9c4aad.class, false);
    }
}
