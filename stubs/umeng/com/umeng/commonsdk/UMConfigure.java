// Stand-in for Umeng common (com.umeng.commonsdk.UMConfigure): no analytics or push service is reached here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** Nothing to prepare: no Umeng service is reached. */
    public static void preInit(Context context, String appKey, String channel) {
    }

    /** Nothing to start: no Umeng service is reached. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
