/*
 * Draws Y-axis labels for an MPAndroidChart chart, each moved right by half a sample text width
 * and down by a share of the content height. The constructor styles the shared label paint. The
 * base renderer calls drawYLabels with pixel positions as interleaved x,y pairs, and only the y
 * values are used.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LabelYAxisRenderer extends YAxisRenderer {

    Context context;
    private Paint fillPaint;

    public LabelYAxisRenderer(Context context, ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.context = context;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        mAxisLabelPaint.setColor(Color.parseColor("#FF4A447C"));
        mAxisLabelPaint.setTextSize(12);
    }


    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        LogUtils.d("positions-------");

        float[] startPos = positions;

        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        // Skips the bottom or top entry when the axis disables it; with both enabled, all
        // mEntryCount labels are drawn.
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        float xOffset = mAxisLabelPaint.measureText("21:00");

        float height = mViewPortHandler.contentBottom() - mViewPortHandler.contentTop();

        Paint.FontMetrics fontMetrics = mAxisLabelPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;

        // Height 300 and fontHeight 15 give y = 35, so each baseline lands 27.5 pixels below its
        // tick.
        float y = height/6f - fontHeight;



        // draw

        for (int i = from; i < to; i++) {

            String text = mYAxis.getFormattedLabel(i);

            // startPos[i * 2 + 1] is the pixel y of entry i.
            c.drawText(text, fixedPosition + xOffset /2, startPos[i * 2 + 1]  + y - fontHeight/2, mAxisLabelPaint);

        }
    }
}
