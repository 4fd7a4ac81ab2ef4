// Stand-in for the BiliShare client (com.bilibili.socialize.share.core.a): no share app is reachable here, so every share fails.
package com.bilibili.socialize.share.core;

import android.app.Activity;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

public class a {

    /** The code onError gets: the target app is not installed. */
    public static final int CODE_NOT_INSTALLED = -1;

    private static final a GLOBAL = new a();

    /** The configuration in use. */
    public BiliShareConfiguration c;

    /** The app-wide client. */
    public static a a() {
        return GLOBAL;
    }

    /** The app-wide client (the same one as a()). */
    public static a b() {
        return GLOBAL;
    }

    /** Sets the configuration in use. */
    public void a(BiliShareConfiguration configuration) {
        this.c = configuration;
    }

    /**
     * Shares params to media. No share app can be reached on this host, so the listener (or, when
     * null, the configuration's) hears onStart and then onError with CODE_NOT_INSTALLED.
     */
    public void a(Activity activity, SocializeMedia media, BaseShareParam params,
                  SocializeListeners.ShareListener listener) {
        SocializeListeners.ShareListener target = listener;
        if (target == null && c != null) {
            target = c.defaultListener;
        }
        if (target == null) {
            return;
        }
        target.onStart(media);
        target.onError(media, CODE_NOT_INSTALLED, new IllegalStateException(media + " app is not installed"));
    }
}
