/*
 * Registers one debug-module route to DebugConfigActivity; its class name is a plain string that
 * must follow any move of that class.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_a150ea2444ec9c58f24169d8d7b31ae2 implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        registry.register("", "", "/ModuleDebugRouteConstDebugConfigActivity", "com.cynelin.cosmetology.modular_debug.debug.DebugConfigActivity", false);
    }
}
