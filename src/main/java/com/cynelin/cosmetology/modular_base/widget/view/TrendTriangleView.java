/*
 * Draws a speech-bubble style background for its child views: a rounded rectangle with a small
 * upward triangle on its top edge. The rectangle and the arrow share one diagonal gradient paint,
 * so they read as a single shape. The arrow sits at positionRatio of the width. Children are drawn
 * afterwards, on top of the background.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class TrendTriangleView extends FrameLayout {

    /**
     * Field initialisers run after the FrameLayout constructor returns, so getContext() is already
     * set here.
     */
    float arrowHeight = DensityUtils.dp2px(getContext(), 8);
    float arrowWidth = DensityUtils.dp2px(getContext(), 16);

    //箭头位置比例
    float positionRatio = 0.5f;

    /**
     * Fill paint; its gradient shader is rebuilt on every draw so it tracks the current size.
     */
    Paint paint;

    public TrendTriangleView(Context context) {
        this(context, null);
    }

    public TrendTriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendTriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    void init() {
        setWillNotDraw(true);

        //初始化画笔
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int linerColors[] = {Color.parseColor("#FF4D65DC"), Color.parseColor("#FF620AFB")};
        float linerPositions[] = {0, 1};
        // The gradient runs from bottom-left to top-right across the whole view, with colours
        // clamped beyond the ends.
        LinearGradient linearGradient = new LinearGradient(0, getMeasuredHeight(), getMeasuredWidth(),
                0, linerColors, linerPositions, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        // The body starts arrowHeight below the top, leaving that strip for the arrow.
        canvas.drawRoundRect(new RectF(0, arrowHeight, getMeasuredWidth(), getMeasuredHeight()), 10, 10, paint);

        // Centres the arrow on positionRatio of the width: at 0.5 on a 200px view with a 16px
        // arrow, it spans x = 92 to 108, with its tip at 100.
        float left = getMeasuredWidth() * positionRatio - arrowWidth / 2;
        Path path = new Path();
        path.moveTo(left, arrowHeight);
        path.lineTo(left + arrowWidth / 2, 0);
        path.lineTo(left + arrowWidth, arrowHeight);

        //绘制箭头
        canvas.drawPath(path, paint);
        // Called last so child views paint over the background.
        super.dispatchDraw(canvas);
    }
}
