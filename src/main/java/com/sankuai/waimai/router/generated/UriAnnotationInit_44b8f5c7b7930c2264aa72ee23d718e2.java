/*
 * Registers the login module's five activities with the router's URI handler, each with empty
 * leading strings, a path, the activity's class name as a string, and false last.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Service b registers this class under its own fully qualified name.
 */
public class UriAnnotationInit_44b8f5c7b7930c2264aa72ee23d718e2 implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // All five paths share the ModuleLoginRouteConst prefix and point into modular_login; the
        // compiler checks none of the class strings.
        registry.register("", "", "/ModuleLoginRouteConstLoginInterceptorActivity", "com.cynelin.cosmetology.modular_login.LoginInterceptorActivity", false);
        // This and the next three classes sit in modular_login.ui, while LoginInterceptorActivity
        // above sits directly in modular_login.
        registry.register("", "", "/ModuleLoginRouteConstGraphicVerificationActivity", "com.cynelin.cosmetology.modular_login.ui.GraphicVerificationActivity", false);
        registry.register("", "", "/ModuleLoginRouteConstLoginActivity", "com.cynelin.cosmetology.modular_login.ui.LoginActivity", false);
        registry.register("", "", "/ModuleLoginRouteConstUploadPasswordActivity", "com.cynelin.cosmetology.modular_login.ui.UploadPasswordActivity", false);
        registry.register("", "", "/ModuleLoginRouteConstUploadPhoneActivity", "com.cynelin.cosmetology.modular_login.ui.UploadPhoneActivity", false);
    }
}
