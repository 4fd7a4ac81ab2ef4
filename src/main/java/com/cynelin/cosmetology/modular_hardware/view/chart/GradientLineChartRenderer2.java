/*
 * Draws the chart's bezier line with a vertical two-colour gradient. The gradient shader is set on
 * the line paint just before the library draws the path.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class GradientLineChartRenderer2 extends LineChartRenderer  {

    private Context context;

    public GradientLineChartRenderer2(Context context, LineDataProvider chart, ChartAnimator animator,
                                      ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.context = context;
    }

    @Override
    protected void drawHorizontalBezier(ILineDataSet dataSet) {
        // The shader is rebuilt on every call from the chart's current height, so the gradient
        // runs from the top of the whole view to its bottom rather than over the content area
        // alone.
        mRenderPaint.setShader(new LinearGradient(0,0,0, mChart.getHeight(), Color.parseColor("#FF7000FF"), Color.parseColor("#FF00EACE"), Shader.TileMode.CLAMP));
        super.drawHorizontalBezier(dataSet);
    }
}
