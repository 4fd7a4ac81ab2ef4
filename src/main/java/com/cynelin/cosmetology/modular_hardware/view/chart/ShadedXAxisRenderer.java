package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis renderer that also shades the band of normal values (lower to upper on the given y axis)
 * behind the grid, e.g. a heart rate of 50 to 100. An empty band (upper not above lower) draws no
 * shade.
 */
public class ShadedXAxisRenderer extends XAxisRenderer {

    private final float upper;
    private final float lower;
    private final YAxis yAxis;
    private final Transformer yTransformer;
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] band = new float[4];

    public ShadedXAxisRenderer(Context context, float upper, float lower, YAxis yAxis,
                               ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.upper = upper;
        this.lower = lower;
        this.yAxis = yAxis;
        this.yTransformer = trans;
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(Color.parseColor("#1A44D7B6"));
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (upper > lower) {
            band[1] = Math.min(upper, yAxis.getAxisMaximum());
            band[3] = Math.max(lower, yAxis.getAxisMinimum());
            yTransformer.pointValuesToPixel(band);
            c.drawRect(mViewPortHandler.contentLeft(), band[1], mViewPortHandler.contentRight(), band[3], shadePaint);
        }
        super.renderGridLines(c);
    }
}
