/*
 * Draws white X-axis labels moved down by a dp offset given to the constructor, and moves the last
 * label, and sometimes the first, inward. It follows the base flow: entry values (or centred
 * entries) are placed in x slots, turned into pixels, and each in-bounds label is formatted and
 * drawn.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class XAxisLabelRenderer extends XAxisRenderer {

    private Context context;
    private float labelOffset;

    public XAxisLabelRenderer(Context context, int labelOffset, ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.context = context;
        // The dp offset is converted to pixels once and added to every label's y position.
        this.labelOffset = DensityUtils.dp2px(context, labelOffset);
        mAxisLabelPaint.setColor(Color.WHITE);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        final boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Only the even slots (x) are filled; the y slots stay 0 because only x is read after the
        // transform.
        float[] positions = new float[ mXAxis.mEntryCount *2];

        for (int i = 0; i < positions.length; i+=2) {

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

                // The text always comes from mEntries, even when the position came from the
                // centred entries.
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        // The last label moves left by half its width only when it is wider than
                        // twice the right offset and would run past the chart width.
                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        // The first label moves right by half its width, so it starts at its tick
                        // instead of being cut at the left edge.
                        x += width / 2;
                    }
                }

                // Labels that format to an empty string are skipped entirely.
                if (!label.equals("")){
                    if (i == positions.length - 2) {
                        // This shift is applied on top of any made above. A 40px label at x = 1000
                        // is passed at 980.
                        drawLabel(c, label,  x - mAxisLabelPaint.measureText(label)/2, pos + labelOffset, anchor, labelRotationAngleDegrees);
                    }else if(i == 0 && !mXAxis.isAvoidFirstLastClippingEnabled()) {
                        // The first label gets this shift only when clipping avoidance is off,
                        // since that mode has already moved it.
                        drawLabel(c, label, x + mAxisLabelPaint.measureText(label)/2, pos + labelOffset, anchor, labelRotationAngleDegrees);
                    }else {
                        drawLabel(c, label, x, pos + labelOffset, anchor, labelRotationAngleDegrees);
                    }
                }

            }
        }
    }
}
