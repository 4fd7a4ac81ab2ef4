/*
 * Draws the Y-axis labels of a sleep-depth chart as fixed two-line texts for entries 1 to 3,
 * ignoring the axis formatter, and draws nothing for entry 0 or any index above 3. The constructor
 * styles the shared label paint. The base renderer passes pixel positions with each entry's y at
 * odd indices.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SleepDepthYAxisRenderer extends YAxisRenderer {

    Context context;
    private Paint fillPaint;

    public SleepDepthYAxisRenderer(Context context, ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.context = context;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        mAxisLabelPaint.setColor(Color.parseColor("#FF4A447C"));
        mAxisLabelPaint.setTextSize(12);
    }


    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        float[] startPos = positions;

        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        // Half the width of a two-character sample is used as the rightward shift for every label.
        float xOffset = mAxisLabelPaint.measureText("浅睡");

        float height = mViewPortHandler.contentBottom() - mViewPortHandler.contentTop();

        Paint.FontMetrics fontMetrics = mAxisLabelPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // The two lines are centred on tick + y and sit one font height apart. With height 400 and
        // fontHeight 16, y is 62, so the baselines fall at tick + 54 and tick + 70.
        float y = height / 8f + fontHeight/2 + fontHeight/4;



        // draw

        for (int i = from; i < to; i++) {

            String text = mYAxis.getFormattedLabel(i);

            // Entry 0 is the bottom tick and is left without a label.
            if (i == 0){

            }else if (i == 1) {
                fillPaint.setColor(Color.parseColor("#FF257CB3"));
                c.drawText("快速", fixedPosition + xOffset/2, startPos[i * 2 + 1]  + y - fontHeight/2, mAxisLabelPaint);
                c.drawText("眼动", fixedPosition + xOffset /2, startPos[i * 2 + 1]  + y + fontHeight/2, mAxisLabelPaint);
            } else if (i == 2) {
                fillPaint.setColor(Color.parseColor("#FF3E46C1"));
                c.drawText("浅度", fixedPosition + xOffset /2, startPos[i * 2 + 1]  + y - fontHeight/2, mAxisLabelPaint);
                c.drawText("睡眠", fixedPosition + xOffset /2, startPos[i * 2 + 1]  + y + fontHeight/2, mAxisLabelPaint);
            } else if (i == 3){
                fillPaint.setColor(Color.parseColor("#FF7000FF"));
                c.drawText("深度", fixedPosition + xOffset /2, startPos[i * 2 + 1]  + y - fontHeight/2, mAxisLabelPaint);
                c.drawText("睡眠", fixedPosition + xOffset /2, startPos[i * 2 + 1]  + y + fontHeight/2, mAxisLabelPaint);
            }

        }
    }
}
