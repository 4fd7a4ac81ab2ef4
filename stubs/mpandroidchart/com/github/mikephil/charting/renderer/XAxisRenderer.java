// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis: labels above or below the content area, vertical grid lines, the axis line. */
public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;
    private final Path mGridPath = new Path();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        this.mXAxis = xAxis;
        mAxisLabelPaint.setColor(android.graphics.Color.BLACK);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
            MPPointF left = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointF right = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());
            // The visible range only narrows the given min and max here, while MPAndroidChart
            // replaces them outright with the values at the left and right content edges.
            min = Math.max(min, inverted ? right.x : left.x);
            max = Math.min(max, inverted ? left.x : right.x);
            MPPointF.recycleInstance(left);
            MPPointF.recycleInstance(right);
        }
        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        computeSize();
    }

    /** Size of the longest label, used for the chart's offsets. */
    protected void computeSize() {
        applyLabelStyle();
        String longest = mXAxis.getLongestLabel();
        int width = Utils.calcTextWidth(mAxisLabelPaint, longest);
        // Label height is the font's full line height in this stub, while MPAndroidChart uses the
        // measured text height of the letter Q.
        int height = (int) Utils.getLineHeight(mAxisLabelPaint);
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        mXAxis.mLabelWidth = width;
        mXAxis.mLabelHeight = height;
        mXAxis.mLabelRotatedWidth = (int) Math.round(Math.abs(width * Math.cos(angle)) + Math.abs(height * Math.sin(angle)));
        mXAxis.mLabelRotatedHeight = (int) Math.round(Math.abs(width * Math.sin(angle)) + Math.abs(height * Math.cos(angle)));
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        float yOffset = mXAxis.getYOffset();
        applyLabelStyle();
        MPPointF anchor = MPPointF.getInstance(0.5f, 0f);
        switch (mXAxis.getPosition()) {
            case TOP:
                anchor.y = 1f;
                drawLabels(c, mViewPortHandler.contentTop() - yOffset, anchor);
                break;
            case TOP_INSIDE:
                anchor.y = 1f;
                drawLabels(c, mViewPortHandler.contentTop() + yOffset + mXAxis.mLabelRotatedHeight, anchor);
                break;
            case BOTTOM:
                anchor.y = 0f;
                drawLabels(c, mViewPortHandler.contentBottom() + yOffset, anchor);
                break;
            case BOTTOM_INSIDE:
                anchor.y = 0f;
                drawLabels(c, mViewPortHandler.contentBottom() - yOffset - mXAxis.mLabelRotatedHeight, anchor);
                break;
            default:
                anchor.y = 1f;
                drawLabels(c, mViewPortHandler.contentTop() - yOffset, anchor);
                anchor.y = 0f;
                drawLabels(c, mViewPortHandler.contentBottom() + yOffset, anchor);
                break;
        }
        MPPointF.recycleInstance(anchor);
    }

    /** Draws every label whose x lies inside the content area, at height pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float angle = mXAxis.getLabelRotationAngle();
        boolean centering = mXAxis.isCenterAxisLabelsEnabled();
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = centering ? mXAxis.mCenteredEntries[i / 2] : mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
            if (label == null) continue;
            // Edge labels are pushed just far enough to fit inside the chart width. MPAndroidChart
            // always moves the first label right by half its width, and moves the last one left by
            // half its width only when it is wider than twice the right offset and overruns the
            // chart.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                    if (x + width / 2f > mViewPortHandler.getChartWidth()) x = mViewPortHandler.getChartWidth() - width / 2f;
                } else if (i == 0) {
                    if (x - width / 2f < 0) x = width / 2f;
                }
            }
            drawLabel(c, label, x, pos, anchor, angle);
        }
    }

    /**
     * Draws one label: anchor (0..1, 0..1) says which point of the text box lands on (x, y),
     * e.g. (0.5, 0) puts the middle of its top edge there. The text is turned by angleDegrees
     * around that point.
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.Align saved = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float lineHeight = fm.descent - fm.ascent;
        float drawX = -width * anchor.x;
        float baseline = -fm.ascent - lineHeight * anchor.y;
        if (angleDegrees != 0f) {
            c.save();
            c.translate(x, y);
            c.rotate(angleDegrees);
            c.drawText(formattedLabel, drawX, baseline, mAxisLabelPaint);
            c.restore();
        } else {
            c.drawText(formattedLabel, x + drawX, y + baseline, mAxisLabelPaint);
        }
        mAxisLabelPaint.setTextAlign(saved);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) return;
        int save = c.save();
        // The clip is exactly the content rectangle, while MPAndroidChart widens it sideways by
        // the grid line width.
        c.clipRect(mViewPortHandler.getContentRect());
        float[] positions = new float[mXAxis.mEntryCount * 2];
        boolean centering = mXAxis.isCenterAxisLabelsEnabled();
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = centering ? mXAxis.mCenteredEntries[i / 2] : mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        applyGridStyle();
        for (int i = 0; i < positions.length; i += 2) {
            mGridPath.reset();
            mGridPath.moveTo(positions[i], mViewPortHandler.contentBottom());
            mGridPath.lineTo(positions[i], mViewPortHandler.contentTop());
            c.drawPath(mGridPath, mGridPaint);
        }
        c.restoreToCount(save);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) return;
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        // No dash effect is set on the axis line paint here, unlike MPAndroidChart, which applies
        // the axis's dash path effect.
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        XAxis.XAxisPosition p = mXAxis.getPosition();
        if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.TOP_INSIDE || p == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTTOM_INSIDE || p == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }
}
