// Stand-in for ImmersionBar 2.x's entry under its R8 name f: i(activity) = ImmersionBar.with(activity).
package com.gyf.barlibrary;

import android.app.Activity;

public class f_2 {
    public static ImmersionBar i(Activity activity) {
        return ImmersionBar.with(activity);
    }
}
