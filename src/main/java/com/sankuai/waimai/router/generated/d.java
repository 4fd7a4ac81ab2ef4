package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class d implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // The only entry here, and its path carries no module prefix.
        registry.register("", "", "/SplashActivity", "com.cynelin.cosmetology.SplashActivity", false);
    }
}
