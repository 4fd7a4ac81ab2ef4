/*
 * Custom MPAndroidChart x-axis renderer for the plan chart. drawLabels converts the axis entries
 * to pixel x positions, then for each one inside the view port draws a 2 dp by 3 dp tick starting
 * at pos. Below the tick it writes a two-line label split at a comma, dark for the middle entry
 * and grey for the rest.
 */
package com.cynelin.cosmetology.modular_plan.fragment;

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

public class PlanXAxisRenderer extends XAxisRenderer {
    Context context;
    private Paint bgPaint;
    private int labelWidthPx;
    private int labelHeightPx;

    private RectF labelRect;


    public PlanXAxisRenderer(Context context, ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.context = context;

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#FF5B59DF"));
        bgPaint.setStyle(Paint.Style.FILL);

        // 刻度标记的宽度和高度（dp）
        labelWidthPx = DensityUtils.dp2px(context, 2);
        labelHeightPx = DensityUtils.dp2px(context, 3);

        labelRect = new RectF(0, 0, 0, 0); // 使用一个Rect对象，避免频繁创建


    }


    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Only even slots get x values; odd slots stay 0 as dummy y values for the transform.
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

                // The text comes from mEntries even when centring takes the position from
                // mCenteredEntries.
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        x += width / 2;
                    }
                }

                // Set the bounds of the rectangle
                labelRect.left = x - labelWidthPx / 2f;
                labelRect.top = pos; // 矩形顶部与pos对齐
                labelRect.right = x + labelWidthPx / 2f;
                labelRect.bottom = pos + labelHeightPx;


                // An empty label draws neither tick nor text; any other label needs at least one
                // comma, since the second line reads labels[1].
                if (!label.equals("")) {
                    String[] labels = label.split(",");

                    // 绘制刻度标记
                    c.drawRect(labelRect, bgPaint);

                    // i walks even slots, so i + 1 matches the count only for an odd count: with 7
                    // entries, i = 6 is entry 3, the middle one. With an even count no entry
                    // matches and every label stays grey.
                    if ((i + 1) == positions.length / 2) {
                        mAxisLabelPaint.setColor(Color.parseColor("#FF1C1C1F"));
                    } else {
                        mAxisLabelPaint.setColor(Color.parseColor("#FFA6A6A6"));
                    }
                    // The first line starts 5 dp below the 3 dp tick; the second sits 16 dp lower
                    // still.
                    drawLabel(c, labels[0], x, pos + labelHeightPx + DensityUtils.dp2px(context, 5), anchor, labelRotationAngleDegrees);
                    drawLabel(c, labels[1], x, pos + DensityUtils.dp2px(context, 16) + labelHeightPx + DensityUtils.dp2px(context, 5), anchor, labelRotationAngleDegrees);
                }
            }
        }
    }
}
