package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.d.m;

public class i_2 implements com.sankuai.waimai.router.d.f_2 {
    @Override
    public void a(m registry) {
        // Sole entry here; the class string names the modular_debug.debug package.
        registry.a("", "", "/ModuleDebugRouteConstDebugConfigActivity", "com.cynelin.cosmetology.modular_debug.debug.DebugConfigActivity", false);
    }
}
