package com.sankuai.waimai.router.generated.service;

public class m {
    public static void init() {
        // Paired with generated.f_2, which is not this package's f_2; they only share a simple
        // name.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_8a59c87ded627c9abc5e9ce9e8dabd8e", com.sankuai.waimai.router.generated.f_2.class, false);
    }
}
