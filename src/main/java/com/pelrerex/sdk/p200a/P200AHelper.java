package com.pelrerex.sdk.p200a;

import android.content.Context;

import app.device.DeviceManager2;

/**
 * The P200A pillow helper the app holds: its own shared DeviceManager2.
 */
public class P200AHelper extends DeviceManager2 {

    private static P200AHelper helper;

    private P200AHelper(Context context) {
        super(context);
    }

    public static synchronized P200AHelper getInstance(Context context) {
        if (helper == null) {
            helper = new P200AHelper(context);
        }
        return helper;
    }
}
