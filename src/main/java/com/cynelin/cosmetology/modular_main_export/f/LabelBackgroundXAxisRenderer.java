/*
 * MPAndroidChart x-axis renderer that draws each in-bounds, non-empty label below a small
 * accent-coloured tick, then draws a line along the bottom edge of the content area. drawLabels
 * converts the axis entry values to pixels, applies the first/last clipping shifts, places a 1dp
 * by 3dp tick just under the content bottom, and draws the label 5dp below that tick.
 */
package com.cynelin.cosmetology.modular_main_export.f;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class LabelBackgroundXAxisRenderer extends XAxisRenderer {
    Context context;
    private Paint backgroundPaint;
    private int backgroundWidth;
    private int backgroundHeight;
    /**
     * A single rectangle reused for every tick, so drawing allocates nothing per label.
     */
    private RectF backgroundRect;

    public LabelBackgroundXAxisRenderer(Context context, ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.context = context;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#FF5B59DF"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        backgroundWidth = DensityUtils.dpToPx(context, 1);
        backgroundHeight = DensityUtils.dpToPx(context, 3);

        backgroundRect = new RectF(0, 0, 0, 0);
    }

    /**
     * draws the x-labels below the content area, each non-empty one with a small tick above it
     */
    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        final boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Holds interleaved x,y pairs; only the x slots are filled and the y slots stay 0.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {
            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {

                // The text always comes from the uncentred mEntries value, even when centering
                // moves the position.
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        // The last label moves left by half its width only if it is wider than
                        // twice the right offset and would run past the chart width.
                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        // The first label moves right by half its width so that it starts at the
                        // tick position instead of being centred on it.
                        x += width / 2;
                    }
                }

                backgroundRect.left = x - backgroundWidth / 2f;
                backgroundRect.top = mViewPortHandler.contentBottom();
                backgroundRect.right = x + backgroundWidth / 2f;
                backgroundRect.bottom = mViewPortHandler.contentBottom() + backgroundHeight;
                // An empty label produces neither a tick nor text.
                if (!label.equals("")) {
                    c.drawRect(backgroundRect, backgroundPaint);
                    // The label's y is the content bottom plus the 3dp tick plus a 5dp gap.
                    drawLabel(c, label, x, mViewPortHandler.contentBottom() + backgroundHeight + DensityUtils.dpToPx(context, 5), anchor, labelRotationAngleDegrees);
                }
            }
        }

        // The label paint's colour is changed only after all labels are drawn, so the labels in
        // this pass keep their own colour; the line runs from the bottom-left corner to one pixel
        // above the bottom-right corner.
        mAxisLabelPaint.setColor(Color.parseColor("#FFF4F3F4"));
        c.drawLine(mViewPortHandler.getContentRect().left,
                mViewPortHandler.getContentRect().bottom,
                mViewPortHandler.getContentRect().right,
                mViewPortHandler.getContentRect().bottom - 1,
                mAxisLabelPaint);
    }
}
