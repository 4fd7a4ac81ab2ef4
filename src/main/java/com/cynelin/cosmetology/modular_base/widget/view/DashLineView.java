/*
 * Draws a vertical dashed marker at two thirds of the view's width, with a fixed label centered on
 * it near the bottom. The paints are built once in the constructor. onDraw rebuilds the path and
 * the dash effect on each pass from the measured size.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class DashLineView extends View {
    Paint linePaint;
    Paint textPaint;
    /**
     * Horizontal position of the marker as a fraction of the width. The label is centered on the
     * same x.
     */
    float linePositionRatio = 0.6666667f;

    public DashLineView(Context context) {
        this(context, null);
    }

    void initPaints() {

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#99C5C4C7"));
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(),1));

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFA6A6A6"));
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(),12));


    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getMeasuredWidth() * linePositionRatio, 0);
        // The line stops 25 dp above the bottom, leaving room for the label underneath.
        path.lineTo(getMeasuredWidth() * linePositionRatio, getMeasuredHeight()-DensityUtils.dpToPx(getContext(),25));
        // Dashes of 10 px with gaps of 10 px; phase 2 shifts where the pattern starts.
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10}, 2);
        linePaint.setPathEffect(effects);
        canvas.drawPath(path, linePaint);

        String recomdStr = "最佳100%";
        float textW = textPaint.measureText(recomdStr);
        // The baseline sits 8 dp above the bottom (12 dp minus 20 dp). x is moved left by half the
        // text width, which centers the label on the marker.
        canvas.drawText(recomdStr,getMeasuredWidth() * linePositionRatio - textW/2,
                getMeasuredHeight()+DensityUtils.dpToPx(getContext(),12)-DensityUtils.dpToPx(getContext(),20),textPaint);

    }

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
