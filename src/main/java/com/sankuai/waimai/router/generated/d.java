package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class d implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
        // The only entry here, and its path carries no module prefix.
        registry.a("", "", "/SplashActivity", "com.cynelin.cosmetology.SplashActivity", false);
    }
}
