// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Computes an axis's label positions (mEntries) for the visible range and draws labels, grid
 * lines and the axis line.
 */
public abstract class AxisRenderer extends Renderer {

    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        this.mTrans = trans;
        this.mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.BLACK);
        mAxisLinePaint.setStrokeWidth(1f);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() { return mAxisLabelPaint; }
    public Paint getPaintGrid() { return mGridPaint; }
    public Paint getPaintAxisLine() { return mAxisLinePaint; }
    public Transformer getTransformer() { return mTrans; }

    /** Label positions for the range min..max; when zoomed in, only the visible part of it. */
    public void computeAxis(float min, float max, boolean inverted) {
        if (mViewPortHandler != null && mViewPortHandler.contentHeight() > 10 && !mViewPortHandler.isFullyZoomedOutY()) {
            MPPointF top = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointF bottom = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
            min = inverted ? top.y : bottom.y;
            max = inverted ? bottom.y : top.y;
            MPPointF.recycleInstance(top);
            MPPointF.recycleInstance(bottom);
        }
        computeAxisValues(min, max);
    }

    /**
     * Fills mEntries: with forced labels, exactly labelCount values spread evenly from min to
     * max; otherwise round steps (1, 2 or 5 times a power of ten, at least the granularity when
     * that is on) at whole multiples of the step inside min..max.
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs((double) max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mCenteredEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        double interval;
        int n;
        float[] entries;
        if (mAxis.isForceLabelsEnabled()) {
            interval = range / (labelCount - 1);
            n = labelCount;
            entries = new float[n];
            for (int i = 0; i < n; i++) entries[i] = (float) (min + i * interval);
        } else {
            interval = Utils.niceStep(range / labelCount);
            if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) interval = mAxis.getGranularity();
            double first = mAxis.isCenterAxisLabelsEnabled() ? Math.floor(min / interval) * interval
                    : Math.ceil(min / interval) * interval;
            double last = Math.floor(max / interval) * interval;
            n = 0;
            if (interval > 0) {
                // The count of label positions stops at 1000 in this stub. MPAndroidChart has no
                // such cap and counts every multiple of the interval up to the last one.
                for (double f = first; f <= last + interval * 1e-6 && n < 1000; f += interval) n++;
            }
            entries = new float[n];
            for (int i = 0; i < n; i++) {
                float v = (float) (first + i * interval);
                entries[i] = v == 0f ? 0f : v; // no "-0"
            }
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = n;
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
        float[] centered = new float[n];
        for (int i = 0; i < n; i++) centered[i] = entries[i] + (float) interval / 2f;
        mAxis.mCenteredEntries = centered;
    }

    protected void applyGridStyle() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mAxis.getGridDashPathEffect());
    }

    protected void applyLabelStyle() {
        mAxisLabelPaint.setTypeface(mAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
