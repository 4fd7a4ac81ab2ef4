// Stand-in for WMRouter's DefaultUriRequest: a page request with extras, intent flags, request code and transition.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Collects a page request through chained setters that each return this: the context and URL,
 * extras in one Bundle, intent flags, a request code (-1 until set) and enter/exit animations;
 * nothing in this class starts a page.
 */
public class DefaultUriRequest {
    final Context context;
    final String url;
    final Bundle extras = new Bundle();
    int flags;
    int requestCode = -1;
    boolean transition;
    int enterAnim;
    int exitAnim;

    public DefaultUriRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public DefaultUriRequest putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public DefaultUriRequest putExtras(Bundle bundle) {
        if (bundle != null) extras.putAll(bundle);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /** The page is started for a result when the context is an Activity. */
    public DefaultUriRequest activityRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Applied right after the page is started from an Activity. */
    public DefaultUriRequest overridePendingTransition(int enterAnim, int exitAnim) {
        this.transition = true;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }
}
