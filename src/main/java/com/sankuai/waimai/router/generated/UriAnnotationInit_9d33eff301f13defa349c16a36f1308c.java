package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_9d33eff301f13defa349c16a36f1308c implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // Scheme entry with the short path /web and no module prefix.
        registry.register("scheme", "aiwo", "/web", "com.cynelin.cosmetology.modular_function.uikit.WebActivity", false);
    }
}
