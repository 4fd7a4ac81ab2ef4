// Stand-in for WMRouter's DefaultRootUriHandler: resolves a request's route and starts its Activity.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.waimai.router.service.ServiceLoader;

public class DefaultRootUriHandler {
    private final Context context;
    private final UriAnnotationHandler pages = new UriAnnotationHandler();
    private boolean pagesLoaded;

    public DefaultRootUriHandler(Context context) {
        this.context = context;
    }

    /** Fills the registry once from every IUriAnnotationInit registered with the ServiceLoader. */
    private synchronized void loadPages() {
        if (pagesLoaded) return;
        pagesLoaded = true;
        for (IUriAnnotationInit init : ServiceLoader.all(IUriAnnotationInit.class)) {
            init.init(pages);
        }
    }

    public void start(DefaultUriRequest request) {
        loadPages();
        // Failures here are only logged through Debugger. WMRouter instead reports them to the
        // request's or the global OnCompleteListener with an error code.
        if (request.url == null) {
            com.sankuai.waimai.router.core.Debugger.error("no url to start", null);
            return;
        }
        Uri uri = Uri.parse(request.url);
        String className = pages.find(uri.getScheme(), uri.getHost(), uri.getPath());
        if (className == null) {
            com.sankuai.waimai.router.core.Debugger.error("no page for " + request.url, null);
            return;
        }
        Class<?> page;
        try {
            page = Class.forName(className);
        } catch (ClassNotFoundException e) {
            com.sankuai.waimai.router.core.Debugger.error("page class of " + request.url + " not found: " + className, e);
            return;
        }
        // A request without a context starts from the context the router was initialised with.
        Context from = request.context != null ? request.context : context;
        Intent intent = new Intent(from, page);
        intent.putExtras(request.extras);
        intent.setFlags(request.flags);
        if (!(from instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (from instanceof Activity && request.requestCode >= 0) {
                ((Activity) from).startActivityForResult(intent, request.requestCode);
            } else {
                from.startActivity(intent);
            }
            if (from instanceof Activity && request.transition) {
                ((Activity) from).overridePendingTransition(request.enterAnim, request.exitAnim);
            }
            com.sankuai.waimai.router.core.Debugger.info("started " + request.url + " -> " + className);
        } catch (RuntimeException e) {
            com.sankuai.waimai.router.core.Debugger.error("can't start " + request.url, e);
        }
    }
}
