package com.sankuai.waimai.router.generated.m;

public class o {
    public static void a() {
        // Paired with generated.k, which is a different package from router.k, whose g_2 receives
        // this call.
        com.sankuai.waimai.router.k.g_2.a(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_b134684a12dbf1eccc996dffe68a2dbe", com.sankuai.waimai.router.generated.k.class, false);
    }
}
