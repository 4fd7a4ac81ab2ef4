/*
 * Draws y-axis labels as StaticLayout text with its own 9dp anti-aliased paint instead of the
 * default label drawing, one label per axis entry between the optional bottom and top entries.
 */
package com.cynelin.cosmetology.modular_community.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class LayoutYAxisRenderer extends YAxisRenderer {
    TextPaint textPaint = new TextPaint();
    private Context context;

    public LayoutYAxisRenderer(Context context, ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer) {
        super(viewPortHandler, yAxis, transformer);
        textPaint.setColor(Color.parseColor("#FFACACB8"));
        textPaint.setTextSize(DensityUtils.dpToPx(context,9));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setAntiAlias(true);
        this.context = context;
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Bottom and top entries are skipped when disabled; e.g. 5 entries with bottom off and top
        // on draw indexes 1 to 4.
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        for (int i = from; i < to; i++) {
            String text = mYAxis.getFormattedLabel(i);
            // draw the text with a StaticLayout
            c.save();
            LogUtils.eTag("CircleYAxisRenderer", new Object[]{"纵坐标labels："+text});
            // The layout width is fixed at 300 pixels, so longer text wraps onto extra lines.
            StaticLayout staticlayout = new StaticLayout(text,textPaint,300,  Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            // positions holds interleaved x,y pixel pairs, so index i*2+1 is the entry's y. The
            // text is lifted by 9dp, its text size, and save/restore keep each translation to one
            // label.
            c.translate(fixedPosition, positions[i * 2 + 1] + offset - DensityUtils.dpToPx(context,9));
            LogUtils.eTag("CircleYAxisRenderer", new Object[]{"fixedPosition："+ fixedPosition + "offset:" + offset + "positions[i * 2 + 1]:" + positions[i * 2 + 1]});
            staticlayout.draw(c);
            c.restore();

        }
    }
}
