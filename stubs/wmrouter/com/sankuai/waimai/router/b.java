// Stand-in for WMRouter's Router under its obfuscated name b: startUri and getService.
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.d.c;

public class b extends Router {
    /** startUri(context, url) */
    public static void b(Context context, String url) {
        start(new c(context, url));
    }

    /** startUri(request) */
    public static void a(c request) {
        start(request);
    }

    /** getService(interface, key) */
    public static <T> T a(Class<T> iface, String key) {
        return getService(iface, key);
    }
}
