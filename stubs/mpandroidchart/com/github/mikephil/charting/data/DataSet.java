// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entries (kept in the order given, which callers keep sorted by x) with the styling
 * shared by all kinds of data sets.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /** Which neighbour getEntryForXValue picks when no entry sits exactly at x. */
    public enum Rounding { UP, DOWN, CLOSEST }

    protected List<T> mValues;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mVisible = true;
    private boolean mHighlightEnabled = true;
    private boolean mDrawValues = true;
    private boolean mDrawIcons = true;
    private IValueFormatter mValueFormatter;
    private List<Integer> mValueColors = new ArrayList<>();
    private float mValueTextSize = Utils.convertDpToPixel(9f);
    private final MPPointF mIconsOffset = new MPPointF(0, 0);

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T e : mValues) {
            if (e == null) continue;
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    public List<T> getValues() { return mValues; }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }
    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }
    @Override public int getEntryCount() { return mValues.size(); }

    @Override
    public T getEntryForIndex(int index) {
        return index >= 0 && index < mValues.size() ? mValues.get(index) : null;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        int i = getEntryIndex(xValue, closestToY, rounding);
        return i < 0 ? null : mValues.get(i);
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    /**
     * Index of the entry whose x is closest to xValue (among equal x, the one closest to
     * closestToY unless that is NaN). UP and DOWN then step to the neighbour on that side when
     * the closest entry lies on the other side and such a neighbour exists. -1 when empty.
     */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        // Every entry is scanned, so the result holds for any order and takes time linear in the
        // entry count; MPAndroidChart binary-searches and expects entries sorted by x.
        for (int i = 0; i < mValues.size(); i++) {
            T e = mValues.get(i);
            float dist = Math.abs(e.getX() - xValue);
            if (best < 0 || dist < bestDist) {
                best = i;
                bestDist = dist;
            } else if (dist == bestDist && !Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(mValues.get(best).getY() - closestToY)) {
                best = i;
            }
        }
        if (best < 0) return best;
        float x = mValues.get(best).getX();
        if (rounding == Rounding.UP && x < xValue && best < mValues.size() - 1) best++;
        else if (rounding == Rounding.DOWN && x > xValue && best > 0) best--;
        return best;
    }

    @Override
    public int getEntryIndex(T e) {
        return mValues.indexOf(e);
    }

    @Override
    public boolean removeEntry(T e) {
        boolean removed = e != null && mValues.remove(e);
        if (removed) calcMinMax();
        return removed;
    }

    @Override public String getLabel() { return mLabel; }
    public void setLabel(String label) { mLabel = label; }
    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    @Override public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    @Override public int getColor() { return mColors.get(0); }
    /**
     * A negative index wraps through its absolute value here, while MPAndroidChart takes the index
     * modulo the size and fails on a negative index.
     */
    @Override public int getColor(int index) { return mColors.get(Math.abs(index) % mColors.size()); }
    @Override public List<Integer> getColors() { return mColors; }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        // The list is copied and an empty one is replaced by the default colour, while
        // MPAndroidChart keeps the list it is given, empty or not.
        mColors = new ArrayList<>(colors);
        if (mColors.isEmpty()) mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public IValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new DefaultValueFormatter(Utils.getDecimals((mYMax - mYMin) / 100f));
        }
        return mValueFormatter;
    }

    @Override public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }
    @Override public int getValueTextColor() { return mValueColors.get(0); }
    @Override public int getValueTextColor(int index) { return mValueColors.get(index % mValueColors.size()); }

    @Override
    public void setValueTextColor(int color) {
        mValueColors = new ArrayList<>();
        mValueColors.add(color);
    }

    @Override public float getValueTextSize() { return mValueTextSize; }
    /** Size in dp. */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    @Override public MPPointF getIconsOffset() { return mIconsOffset; }
}
