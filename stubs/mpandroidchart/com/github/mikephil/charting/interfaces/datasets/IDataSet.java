// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public interface IDataSet<T extends Entry> {
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    void calcMinMax();
    int getEntryCount();
    T getEntryForIndex(int index);
    T getEntryForXValue(float xValue, float closestToY, DataSet.Rounding rounding);
    T getEntryForXValue(float xValue, float closestToY);
    int getEntryIndex(float xValue, float closestToY, DataSet.Rounding rounding);
    int getEntryIndex(T e);
    boolean removeEntry(T e);
    String getLabel();
    YAxis.AxisDependency getAxisDependency();
    boolean isVisible();
    boolean isHighlightEnabled();
    int getColor();
    int getColor(int index);
    List<Integer> getColors();
    IValueFormatter getValueFormatter();
    void setValueFormatter(IValueFormatter f);
    int getValueTextColor();
    int getValueTextColor(int index);
    float getValueTextSize();
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    void setValueTextColor(int color);
    boolean isDrawIconsEnabled();
    MPPointF getIconsOffset();
}
