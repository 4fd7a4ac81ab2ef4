// Stand-in for Umeng push's OPPO channel (org.android.agoo.oppo): no vendor push service is reached.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    /** No vendor service to register with. */
    public static void register(Context context, String appKey, String appSecret) {
    }
}
