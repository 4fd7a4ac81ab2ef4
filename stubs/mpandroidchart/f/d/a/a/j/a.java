// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package f.d.a.a.j;

import com.github.mikephil.charting.utils.ColorTemplate;

/** The colour template under the short names the older screens use. */
public final class a {

    private a() {
    }

    public static int a() {
        return ColorTemplate.getHoloBlue();
    }
}
