/*
 * Draws a horizontal bar: a rounded background across the whole view and a rounded foreground
 * whose width is percent/1.5 of the view, so a percent of 1.5 fills it. setPercent clamps the
 * value and redraws. animatePercent tweens to a target over 300 ms with an ObjectAnimator that
 * calls setPercent by property name. When no front color is set, the foreground color depends on
 * whether percent lies between 0.8 and 1.2.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.R;

public class ColorLineView extends View {

    /**
     * Explicit foreground color from the front_line_color attribute or setFrontColor. 0 means
     * onDraw picks the color by percent range.
     */
    int frontColor;
    int bgColor;
    /**
     * Color painted for the foreground, chosen again in every onDraw.
     */
    int fgColor;
    float percent;

    ObjectAnimator animator;
    Paint paint;

    public ColorLineView(Context context) {
        this(context, null);
    }

    public synchronized void animatePercent(float percent) {
        // Cancels any running tween first, so two animators never write percent at once. The new
        // tween starts from the current value, which may be mid-animation.
        if (animator != null) {
            animator.cancel();
        }
        // The "percent" property name makes the animator call setPercent on each frame, so every
        // step is clamped and invalidates the view.
        animator = ObjectAnimator.ofFloat(this, "percent", this.percent, percent);
        animator.setDuration(300).start();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tween so it doesn't keep updating a view that is no longer attached.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (frontColor == 0) {
            // Inclusive range: 0.8 and 1.2 both get the first color.
            if (percent >= 0.8f && percent <= 1.2f) {
                fgColor = Color.parseColor("#FF5B59DF");
            } else {
                fgColor = Color.parseColor("#FFF62F2F");
            }
        } else {
            fgColor = frontColor;
        }
        paint.setColor(bgColor);
        RectF bg = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bg, 20, 20, paint);

        paint.setColor(fgColor);
        // Width scales by percent/1.5. With a width of 300, a percent of 1.0 draws 200 px and 1.5
        // fills the bar.
        RectF fg = new RectF(0, 0, getMeasuredWidth() * percent / 1.5f, getMeasuredHeight());
        canvas.drawRoundRect(fg, 20, 20, paint);

    }

    public void setFrontColor(int frontColor) {
        this.frontColor = frontColor;
        invalidate();
    }

    public void setPercent(float percent) {
        // Clamped to [0, 1.5]: -0.2 becomes 0 and 2.0 becomes 1.5.
        if (percent <= 0) percent = 0;
        this.percent = percent > 1.5f ? 1.5f : percent;
        invalidate();
    }


    public ColorLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorLineView, defStyleAttr, 0);
        bgColor = a.getColor(R.styleable.ColorLineView_bg_line_color, Color.parseColor("#FFF8F9FA"));
        fgColor = a.getColor(R.styleable.ColorLineView_fg_line_color, Color.parseColor("#FF5B59DF"));
        frontColor = a.getColor(R.styleable.ColorLineView_front_line_color, 0);
        // Defaults to 1, which fills two thirds of the width.
        percent = a.getFloat(R.styleable.ColorLineView_line_percent, 1f);
        a.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

    }
}
