/*
 * Draws a vertical dashed line at two-thirds of the view width, from the top down to 25 dp above
 * the bottom, and centres a fixed label beneath it. Nothing is configurable from outside;
 * position, paints and text are all fixed in code.
 */
package com.cynelin.cosmetology.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.util.DensityUtil2;

public class DashLineView extends View {
    /**
     * Fraction of the view width where the line and the label centre sit.
     */
    float positionRatio=2.0f/3.0f;
    Paint linePaint,textPaint;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    void initPaints(){
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#99C5C4C7"));
        // Stroke width of 1 dp converted to pixels.
        linePaint.setStrokeWidth( DensityUtil2.dp2px(getContext(),1));

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFA6A6A6"));
        textPaint.setTextSize(DensityUtil2.dp2px(getContext(),12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getMeasuredWidth()*positionRatio,0);
        path.lineTo(getMeasuredWidth()*positionRatio,getMeasuredHeight()- DensityUtil2.dp2px(getContext(),25));
        // Dashes of 10 px separated by 10 px gaps, with the pattern started 2 px in; the effect is
        // rebuilt on each draw.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{
                10, 10
        }, 2);
        linePaint.setPathEffect(dashPathEffect);
        canvas.drawPath(path,linePaint);
        String best = "最佳100%";
        float measureText = textPaint.measureText(best);
        // Subtracting half the measured text width centres the label on the line, and the baseline
        // lands 8 dp above the bottom edge, below where the line stops.
        canvas.drawText(best,getMeasuredWidth()*positionRatio-measureText/2,
                getMeasuredHeight()+ DensityUtil2.dp2px(getContext(),12)-DensityUtil2.dp2px(getContext(),20),textPaint);



    }
}
