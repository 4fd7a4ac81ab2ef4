// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package f.d.a.a.d;

/** The fill line formatter under the short names the older screens use. */
public interface f_2 {
    float a(f.d.a.a.f.b.f_2 dataSet, f.d.a.a.f.a.g_2 dataProvider);
}
