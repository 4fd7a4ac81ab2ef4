/*
 * Passes one IUriAnnotationInit implementation to ServiceLoader.put each time init() runs, keyed
 * by that class's own fully qualified name.
 */
package com.sankuai.waimai.router.generated.service;

public class m {
    public static void init() {
        // The last argument is false here.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_8a59c87ded627c9abc5e9ce9e8dabd8e", com.sankuai.waimai.router.generated.UriAnnotationInit_8a59c87ded627c9abc5e9ce9e8dabd8e.class, false);
    }
}
