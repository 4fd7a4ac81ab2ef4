// Stand-in for ConvenientBanner's screen util (R8 name d.a): dp to px and the screen width.
package com.bigkoo.convenientbanner.d;

import android.content.Context;

public class a {
    /** dp to px, rounded. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in px. */
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
