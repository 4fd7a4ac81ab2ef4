// Stand-in for the BiliShare client (com.bilibili.socialize.share.core.BiliShare): no share app is reachable here, so every share fails.
package com.bilibili.socialize.share.core;

import android.app.Activity;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

public class BiliShare {

    /** The code onError gets: the target app is not installed. */
    public static final int CODE_NOT_INSTALLED = -1;

    private static final BiliShare GLOBAL = new BiliShare();

    /** The configuration in use. */
    private BiliShareConfiguration configuration;

    /** The app-wide client. */
    public static BiliShare global() {
        return GLOBAL;
    }

    /** Sets the configuration in use. */
    public void config(BiliShareConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Shares params to media. No share app can be reached on this host, so the listener (or, when
     * null, the configuration's) hears onStart and then onError with CODE_NOT_INSTALLED.
     */
    public void share(Activity activity, SocializeMedia media, BaseShareParam params,
                  SocializeListeners.ShareListener listener) {
        SocializeListeners.ShareListener target = listener;
        if (target == null && configuration != null) {
            target = configuration.defaultListener;
        }
        if (target == null) {
            return;
        }
        target.onStart(media);
        target.onError(media, CODE_NOT_INSTALLED, new IllegalStateException(media + " app is not installed"));
    }
}
