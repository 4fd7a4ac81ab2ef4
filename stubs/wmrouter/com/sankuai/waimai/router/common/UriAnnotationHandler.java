// Stand-in for WMRouter's UriAnnotationHandler: the page registry, scheme://host/path -> Activity class name.
package com.sankuai.waimai.router.common;

import java.util.HashMap;
import java.util.Map;

public class UriAnnotationHandler {
    private final Map<String, String> pages = new HashMap<>();

    /** "" scheme and host make a plain page path such as "/SplashActivity". */
    public void register(String scheme, String host, String path, String className, boolean exported) {
        pages.put(key(scheme, host, path), className);
        com.sankuai.waimai.router.core.Debugger.info("page " + key(scheme, host, path) + " -> " + className);
    }

    /** The Activity class name registered for the route, or null. */
    String find(String scheme, String host, String path) {
        return pages.get(key(scheme, host, path));
    }

    private static String key(String scheme, String host, String path) {
        return (scheme == null ? "" : scheme) + "://" + (host == null ? "" : host) + (path == null ? "" : path);
    }
}
