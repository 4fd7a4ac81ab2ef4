// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package f.d.a.a.d;

import com.github.mikephil.charting.components.AxisBase;

/** The axis label formatter under the short names the older screens use. */
public interface e {
    String a(float value, AxisBase axis);
}
