/*
 * Draws a solid rounded-rectangle background for its child views, with a small upward triangle on
 * the top edge. The arrow's horizontal position and the fill colour come from XML attributes,
 * defaulting to 0.9 of the width and a fixed dark colour. The paint is set up once from that
 * colour. Children are drawn on top of the shape.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.R;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class TriangleView extends FrameLayout {

    /**
     * Field initialisers run after the FrameLayout constructor returns, so getContext() is already
     * available here.
     */
    float arrowHeight = DensityUtils.dp2px(getContext(), 8);
    float arrowWidth = DensityUtils.dp2px(getContext(), 16);

    //箭头位置比例
    float ratio;
    Paint paint;
    int bgColor;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        //读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TriangleView, defStyleAttr, 0);
        //比例
        ratio = ta.getFloat(R.styleable.TriangleView_ratio, 0.9f);

        bgColor = ta.getColor(R.styleable.TriangleView_bg_color, Color.parseColor("#FF1C1C1F"));

        //释放资源
        ta.recycle();

        // Must run after bgColor is read, because init copies bgColor into the paint; later
        // changes to bgColor do not reach the paint.
        init();
    }

    void init() {
        setWillNotDraw(true);

        //初始化画笔
        paint = new Paint();
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The body is inset by arrowHeight from the top so the arrow can sit above it; the corner
        // radius is 10 pixels, not dp.
        canvas.drawRoundRect(new RectF(0, arrowHeight, getMeasuredWidth(), getMeasuredHeight()), 10, 10, paint);

        // Centres the arrow on ratio of the width: at the default 0.9 on a 200px view with a 16px
        // arrow, it spans x = 172 to 188, with its tip at 180.
        float left = getMeasuredWidth() * ratio - arrowWidth / 2;
        Path path = new Path();
        path.moveTo(left, arrowHeight);
        path.lineTo(left + arrowWidth / 2, 0);
        path.lineTo(left + arrowWidth, arrowHeight);

        //绘制箭头
        canvas.drawPath(path, paint);
        // Called after the background so children are drawn over it.
        super.dispatchDraw(canvas);
    }
}
