// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package f.d.a.a.f.a;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

/** The line data provider interface under the short name the older screens use. */
public interface g_2 extends LineDataProvider {
}
