package com.sankuai.waimai.router.generated.service;

public class p {
    public static void init() {
        // Each key's suffix differs, so no two keys here repeat.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_62e05b584edd509b6840e5364f4c138b", com.sankuai.waimai.router.generated.UriAnnotationInit_62e05b584edd509b6840e5364f4c138b.class, false);
    }
}
