// Stand-in for Umeng push's Huawei channel (org.android.agoo.huawei): no vendor push service is reached.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    /** No vendor service to register with. */
    public static void register(Application application) {
    }
}
