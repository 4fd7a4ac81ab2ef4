// Stand-in for Umeng push's Xiaomi channel (org.android.agoo.xiaomi): no vendor push service is reached.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    /** No vendor service to register with. */
    public static void register(Context context, String appId, String appKey) {
    }
}
