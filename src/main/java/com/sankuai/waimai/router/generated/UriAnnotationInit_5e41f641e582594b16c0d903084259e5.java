/*
 * Registers a single route, mapping the path /SplashActivity to the app's SplashActivity class
 * with empty scheme and host.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_5e41f641e582594b16c0d903084259e5 implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        registry.register("", "", "/SplashActivity", "com.cynelin.cosmetology.SplashActivity", false);
    }
}
