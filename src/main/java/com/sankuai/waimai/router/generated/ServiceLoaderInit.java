package com.sankuai.waimai.router.generated;

/**
 * Loaded by the router's ServiceLoader by reflection: runs every generated ServiceInit body once.
 */
public class ServiceLoaderInit {
    public static void init() {
        com.sankuai.waimai.router.generated.m.a.a();
        com.sankuai.waimai.router.generated.m.b.a();
        com.sankuai.waimai.router.generated.m.c.a();
        com.sankuai.waimai.router.generated.m.d.a();
        com.sankuai.waimai.router.generated.m.e.a();
        com.sankuai.waimai.router.generated.m.f_2.a();
        com.sankuai.waimai.router.generated.m.g_2.a();
        com.sankuai.waimai.router.generated.m.h_2.a();
        com.sankuai.waimai.router.generated.m.i_2.a();
        com.sankuai.waimai.router.generated.m.j_2.a();
        com.sankuai.waimai.router.generated.m.k.a();
        com.sankuai.waimai.router.generated.m.l.a();
        com.sankuai.waimai.router.generated.m.m.a();
        com.sankuai.waimai.router.generated.m.n.a();
        com.sankuai.waimai.router.generated.m.o.a();
        com.sankuai.waimai.router.generated.m.p.a();
        com.sankuai.waimai.router.generated.m.q.a();
        com.sankuai.waimai.router.generated.m.r.a();
        com.sankuai.waimai.router.generated.m.s.a();
        com.sankuai.waimai.router.generated.m.t.a();
        com.sankuai.waimai.router.generated.m.u.a();
        com.sankuai.waimai.router.generated.m.v.a();
        com.sankuai.waimai.router.generated.m.w.a();
        com.sankuai.waimai.router.generated.m.x.a();
    }
}
