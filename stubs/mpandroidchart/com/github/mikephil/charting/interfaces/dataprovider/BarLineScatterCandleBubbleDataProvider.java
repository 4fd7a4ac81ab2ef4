// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

/** What renderers ask of a chart with x/y axes. */
public interface BarLineScatterCandleBubbleDataProvider {
    Transformer getTransformer(YAxis.AxisDependency axis);
    float getLowestVisibleX();
    float getHighestVisibleX();
    float getXChartMin();
    float getXChartMax();
    float getYChartMin();
    float getYChartMax();
    int getMaxVisibleCount();
    int getWidth();
    int getHeight();
}
