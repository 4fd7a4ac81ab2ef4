package com.sankuai.waimai.router.generated.service;

public class d {
    public static void init() {
        // The key names the UriAnnotationInit class passed; the flag is false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_a880e2c3d3728f536a9548ea0cba9c2e", com.sankuai.waimai.router.generated.UriAnnotationInit_a880e2c3d3728f536a9548ea0cba9c2e.class, false);
    }
}
