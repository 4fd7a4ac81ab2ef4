// Stand-in for WMRouter's DefaultUriRequest (obfuscated as d.c): a page request with extras, intent flags, request code and transition.
package com.sankuai.waimai.router.d;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

public class c {
    final Context context;
    final String url;
    final Bundle extras = new Bundle();
    int flags;
    int requestCode = -1;
    boolean transition;
    int enterAnim;
    int exitAnim;

    public c(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public c b(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public c b(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public c b(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public c b(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public c a(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public c a(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public c a(String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    public c a(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    /** putExtras */
    public c a(Bundle bundle) {
        if (bundle != null) extras.putAll(bundle);
        return this;
    }

    /** setIntentFlags */
    public c d(int flags) {
        this.flags = flags;
        return this;
    }

    /** activityRequestCode: the page is started for a result when the context is an Activity. */
    public c b(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** overridePendingTransition: applied right after the page is started from an Activity. */
    public c a(int enterAnim, int exitAnim) {
        this.transition = true;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }
}
