/*
 * Calls the static init of each listed generated service class, in the order written, so their
 * ServiceLoader.put registrations happen only when this method runs. A generated class left off
 * this list is not run from here, so adding one means adding its line.
 */
package com.sankuai.waimai.router.generated;

/**
 * Loaded by the router's ServiceLoader by reflection: runs every generated ServiceInit body once.
 */
public class ServiceLoaderInit {
    public static void init() {
        // a registers the mall fragment and mall Koin providers; b, d, g_2, h_2 and i_2 each
        // register one UriAnnotationInit class under its own class name.
        com.sankuai.waimai.router.generated.service.a.init();
        com.sankuai.waimai.router.generated.service.b.init();
        com.sankuai.waimai.router.generated.service.c.init();
        com.sankuai.waimai.router.generated.service.d.init();
        com.sankuai.waimai.router.generated.service.e.init();
        // f_2 registers the hardware Koin service and the pillow link service implementation.
        com.sankuai.waimai.router.generated.service.f_2.init();
        com.sankuai.waimai.router.generated.service.g_2.init();
        com.sankuai.waimai.router.generated.service.h_2.init();
        com.sankuai.waimai.router.generated.service.i_2.init();
        com.sankuai.waimai.router.generated.service.j_2.init();
        com.sankuai.waimai.router.generated.service.k.init();
        com.sankuai.waimai.router.generated.service.l.init();
        com.sankuai.waimai.router.generated.service.m.init();
        com.sankuai.waimai.router.generated.service.n.init();
        com.sankuai.waimai.router.generated.service.o.init();
        com.sankuai.waimai.router.generated.service.p.init();
        com.sankuai.waimai.router.generated.service.q.init();
        com.sankuai.waimai.router.generated.service.r.init();
        com.sankuai.waimai.router.generated.service.s.init();
        com.sankuai.waimai.router.generated.service.t.init();
        com.sankuai.waimai.router.generated.service.u.init();
        com.sankuai.waimai.router.generated.service.v.init();
        com.sankuai.waimai.router.generated.service.w.init();
        com.sankuai.waimai.router.generated.service.x.init();
    }
}
