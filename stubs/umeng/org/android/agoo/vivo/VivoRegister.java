// Stand-in for Umeng push's vivo channel (org.android.agoo.vivo): no vendor push service is reached.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    /** No vendor service to register with. */
    public static void register(Context context) {
    }
}
