package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.d.m;

public class d implements com.sankuai.waimai.router.d.f_2 {
    @Override
    public void a(m registry) {
        // The only entry here, and its path carries no module prefix.
        registry.a("", "", "/SplashActivity", "com.cynelin.cosmetology.SplashActivity", false);
    }
}
