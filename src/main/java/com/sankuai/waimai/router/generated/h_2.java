package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.d.m;

public class h_2 implements com.sankuai.waimai.router.d.f_2 {
    @Override
    public void a(m registry) {
        // Scheme entry with the short path /web and no module prefix.
        registry.a("scheme", "aiwo", "/web", "com.cynelin.cosmetology.modular_function.uikit.WebActivity", false);
    }
}
