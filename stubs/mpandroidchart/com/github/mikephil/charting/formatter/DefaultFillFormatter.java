// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Fills to zero when the data crosses it, else to the bottom (or top) of the y range. */
public class DefaultFillFormatter implements IFillFormatter {

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider provider) {
        float chartMax = provider.getYChartMax();
        float chartMin = provider.getYChartMin();
        LineData data = provider.getLineData();
        if (dataSet.getYMax() > 0 && dataSet.getYMin() < 0) return 0f;
        float max = data.getYMax() > 0 ? 0f : chartMax;
        float min = data.getYMin() < 0 ? 0f : chartMin;
        return dataSet.getYMin() >= 0 ? min : max;
    }
}
