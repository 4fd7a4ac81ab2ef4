// Stand-in for WMRouter's Router: the entry point for starting pages and looking up services.
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {
    private static com.sankuai.waimai.router.common.DefaultRootUriHandler rootHandler;

    public static void init(com.sankuai.waimai.router.common.DefaultRootUriHandler handler) {
        rootHandler = handler;
    }

    public static void startUri(Context context, String url) {
        startUri(new com.sankuai.waimai.router.common.DefaultUriRequest(context, url));
    }

    public static void startUri(com.sankuai.waimai.router.common.DefaultUriRequest request) {
        // Before Router.init this stub logs an error and starts nothing, whereas WMRouter throws a
        // RuntimeException.
        if (rootHandler == null) {
            com.sankuai.waimai.router.core.Debugger.error("Router.init was not called", null);
            return;
        }
        rootHandler.start(request);
    }

    public static <T> T getService(Class<T> iface, String key) {
        return ServiceLoader.get(iface, key);
    }

    public static <T> List<T> getAllServices(Class<T> iface) {
        return ServiceLoader.all(iface);
    }
}
