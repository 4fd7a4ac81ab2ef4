package com.sankuai.waimai.router.generated.service;

public class h_2 {
    public static void init() {
        // Unlike path keys, the class-name key has the flag false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_a150ea2444ec9c58f24169d8d7b31ae2", com.sankuai.waimai.router.generated.UriAnnotationInit_a150ea2444ec9c58f24169d8d7b31ae2.class, false);
    }
}
