/*
 * Registers four main-module routes: three ModuleMain-prefixed paths with empty leading strings,
 * and a scheme entry for MainActivity.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_9a521c86a734e82bb72ac30284f2ae3f implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // This path uses the ModuleMain prefix, but the class lives in modular_function, not
        // modular_main.
        registry.register("", "", "/ModuleMainRouteConstGuidingActivity", "com.cynelin.cosmetology.modular_function.guide.GuidingActivity", false);
        // This and the next entry share the modular_main.loading package.
        registry.register("", "", "/ModuleMainRouteConstAdvertActivity", "com.cynelin.cosmetology.modular_main.loading.AdvertActivity", false);
        registry.register("", "", "/ModuleMainRouteConstLoadingActivity", "com.cynelin.cosmetology.modular_main.loading.LoadingActivity", false);
        // Like /product, /article and /web, MainActivity gets the "scheme" and "aiwo" pair and a
        // short path.
        registry.register("scheme", "aiwo", "/main", "com.cynelin.cosmetology.modular_main.MainActivity", false);
    }
}
