// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each bar from zero to its value, barWidth wide around its x, in its data set colour. */
public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected BarDataProvider mChart;
    protected Paint mShadowPaint;
    private final RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
    }

    private boolean barRect(BarEntry e, float barWidth, Transformer trans) {
        float y = e.getY() * mAnimator.getPhaseY();
        // A bar always spans from zero to the entry's single y value. Unlike MPAndroidChart, this
        // stub does not split stacked entries into separately coloured segments.
        mBarRect.set(e.getX() - barWidth / 2f, Math.max(y, 0f), e.getX() + barWidth / 2f, Math.min(y, 0f));
        trans.rectValueToPixel(mBarRect);
        return mViewPortHandler.isInBoundsLeft(mBarRect.right) && mViewPortHandler.isInBoundsRight(mBarRect.left);
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        float barWidth = data.getBarWidth();
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int j = 0; j < count; j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (e == null || !barRect(e, barWidth, trans)) continue;
                if (mChart.isDrawBarShadowEnabled()) {
                    mShadowPaint.setColor(set.getBarShadowColor());
                    c.drawRect(mBarRect.left, mViewPortHandler.contentTop(), mBarRect.right,
                            mViewPortHandler.contentBottom(), mShadowPaint);
                }
                mRenderPaint.setColor(set.getColor(j));
                c.drawRect(mBarRect, mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (!isDrawingValuesAllowed(mChart, data.getEntryCount())) return;
        float barWidth = data.getBarWidth();
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled()) continue;
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (!barRect(e, barWidth, trans)) continue;
                boolean positive = e.getY() >= 0;
                float y;
                if (mChart.isDrawValueAboveBarEnabled()) {
                    y = positive ? mBarRect.top - offset : mBarRect.bottom + offset + textHeight;
                } else {
                    y = positive ? mBarRect.top + offset + textHeight : mBarRect.bottom - offset;
                }
                drawValue(c, set.getValueFormatter(), e.getY(), e, i, mBarRect.centerX(), y, set.getValueTextColor(j));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, int dataSetIndex, Entry entry) {
        IBarDataSet set = mChart.getBarData().getDataSetByIndex(dataSetIndex);
        if (set == null || !set.isHighlightEnabled() || !(entry instanceof BarEntry)) return;
        if (!barRect((BarEntry) entry, mChart.getBarData().getBarWidth(), mChart.getTransformer(set.getAxisDependency()))) return;
        // darken the picked bar
        mRenderPaint.setColor(android.graphics.Color.argb(90, 0, 0, 0));
        c.drawRect(mBarRect, mRenderPaint);
    }
}
