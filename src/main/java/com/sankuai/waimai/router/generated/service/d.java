package com.sankuai.waimai.router.generated.service;

public class d {
    public static void init() {
        // The key names a UriAnnotationInit class, while the class passed is generated.j_2; the
        // flag is false.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_a880e2c3d3728f536a9548ea0cba9c2e", com.sankuai.waimai.router.generated.j_2.class, false);
    }
}
