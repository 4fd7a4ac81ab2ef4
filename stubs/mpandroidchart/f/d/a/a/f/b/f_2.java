// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package f.d.a.a.f.b;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** The line data set interface under the short name the older screens use. */
public interface f_2 extends ILineDataSet {
}
