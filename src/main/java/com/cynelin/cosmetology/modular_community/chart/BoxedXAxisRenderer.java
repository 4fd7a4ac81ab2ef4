/*
 * Draws x-axis labels for an MPAndroidChart chart, each with a small filled marker just below the
 * plot area, then draws a line along the plot's bottom edge. drawLabels maps axis entries to
 * pixels through the shared transformer and skips any outside the horizontal bounds. When clipping
 * avoidance is on, it nudges the first and last labels, then draws a marker and text for every
 * non-empty label.
 */
package com.cynelin.cosmetology.modular_community.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class BoxedXAxisRenderer extends XAxisRenderer {
    Context context;
    private Paint fillPaint;

    /**
     * The marker's width (1dp) and height (3dp), in pixels; the label text sits a further 5dp
     * below the marker.
     */
    private int horizontalPadding;
    private int verticalPadding;

    /**
     * Reused for every label's marker, so no rectangle is allocated per label.
     */
    private RectF labelBounds;

    public BoxedXAxisRenderer(Context context, ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.context = context;

        // Initialize the paint for filling the rectangle
        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#FF5B59DF")); // Set the fill color
        fillPaint.setStyle(Paint.Style.FILL);
        horizontalPadding = DensityUtils.dpToPx(context, 1);
        verticalPadding = DensityUtils.dpToPx(context, 3);


        // Initialize the RectF for label bounds
        labelBounds = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Holds interleaved x,y pairs with only the x slots filled; e.g. 3 entries give length 6
        // with x at indexes 0, 2 and 4, and the transform converts them to pixels in place.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {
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
                IAxisValueFormatter formatter = mXAxis.getValueFormatter();
                // The text always comes from the raw entry, even when centered positions are used
                // for placement.
                String label = formatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                // Avoid clipping of the first/last label
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    // The last label moves left by half its width only when it is wider than twice
                    // the right offset and would run past the chart width; the first label always
                    // moves right by half its width.
                    if (i / 2 == (mXAxis.mEntryCount - 1) && mXAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;
                    } else if (i == 0) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        x += width / 2;
                    }
                }

                // Draw the box behind the label
                labelBounds.left = x - horizontalPadding / 2.0F;
                // The marker spans x ± 0.5dp horizontally and hangs verticalPadding below the
                // content bottom.
                labelBounds.top = mViewPortHandler.contentBottom();
                labelBounds.right = x + horizontalPadding / 2.0F;
                labelBounds.bottom = mViewPortHandler.contentBottom() + verticalPadding;

                // An empty formatted value gets neither marker nor text.
                if (!label.equals("")) {
                    c.drawRect(labelBounds, fillPaint);
                    drawLabel(c, label, x, mViewPortHandler.contentBottom() + verticalPadding + DensityUtils.dpToPx(context, 5), anchor, labelRotationAngleDegrees);
                }

            }
        }


        // The label paint is recolored and reused to draw the baseline from the content rect's
        // left to its right, with the right end one pixel higher.
        mAxisLabelPaint.setColor(Color.parseColor("#FFF4F3F4"));

        c.drawLine(mViewPortHandler.getContentRect().left,mViewPortHandler.getContentRect().bottom
                ,mViewPortHandler.getContentRect().right,mViewPortHandler.getContentRect().bottom - 1,mAxisLabelPaint);
    }
}
