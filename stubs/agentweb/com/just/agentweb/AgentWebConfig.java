// Stand-in for AgentWeb's AgentWebConfig: cookie sync into the WebView's CookieManager.
package com.just.agentweb;

import android.os.Build;
import android.webkit.CookieManager;

public class AgentWebConfig {
    /** Sets cookie (a "name=value; ..." string) for url. */
    public static void syncCookie(String url, String cookie) {
        if (url == null || cookie == null) return;
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, cookie);
        if (Build.VERSION.SDK_INT >= 21) manager.flush();
    }
}
