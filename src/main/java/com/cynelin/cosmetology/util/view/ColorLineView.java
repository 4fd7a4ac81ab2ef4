/*
 * Draws a rounded progress bar: a full-size background track, then a fill whose width is percent
 * divided by 1.5 of the view width, so 1.0 fills two-thirds and 1.5 fills it all. Colors and the
 * starting percent come from styled attributes; unless an override color is set, the fill color is
 * chosen again on every draw from percent. animatePercent drives the "percent" property through an
 * ObjectAnimator, which relies on the public setPercent and getPercent pair, and detaching cancels
 * that animator.
 */
package com.cynelin.cosmetology.util.view;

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

import com.cynelin.cosmetology.R;

public class ColorLineView extends View {
    /**
     * Kept in 0..1.5 by setPercent; the value read from XML is not clamped.
     */
    float percent = 0f;
    int overrideColor = Color.TRANSPARENT;
    int backgroundColor,progressColor;
    Paint paint;

    public ColorLineView(Context context) {
        this(context,null);
    }

    public ColorLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index 0 to 3, so these indexes must follow the order of the
        // ColorLineView styleable entries.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorLineView, defStyleAttr,0);
        backgroundColor=a.getColor(0,Color.parseColor("#FFF8F9FA"));
        progressColor=a.getColor(1,Color.parseColor("#FF5B59DF"));
        overrideColor= a.getColor(2 ,Color.TRANSPARENT);
        percent= a.getFloat(3,1f);

        a.recycle();
        initPaint();
    }

    private void initPaint() {
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    ObjectAnimator percentAnimator;

    @Override
    protected void onDraw(Canvas canvas) {
        // without an explicit color, the bar turns red outside the 80%..120% range
        if (overrideColor==Color.TRANSPARENT){
            if (percent>=0.8f&&percent<=1.2f){
                progressColor=Color.parseColor("#FF5B59DF");
            }else {
                progressColor=Color.parseColor("#FFF62F2F");
            }
        }else {
            progressColor=overrideColor;
        }
        // The track is drawn first and the fill over it, both with a 20 px corner radius.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(0f,0f,getMeasuredWidth(),getMeasuredHeight()),20,20,paint);
        paint.setColor(progressColor);
        // A 300 px wide view at percent 0.9 gets a fill 300 * 0.9 / 1.5 = 180 px wide.
        canvas.drawRoundRect(new RectF(0f,0f,getMeasuredWidth()*percent/1.5f,getMeasuredHeight()),20,20,paint);

    }

    /**
     * Cancels any running animation so two animators never write percent at once, and starts from
     * the current, possibly mid-animation, value over 300 ms.
     */
    public synchronized void animatePercent(float percent) {
        if (percentAnimator!=null){
            percentAnimator.cancel();
        }
        percentAnimator = ObjectAnimator.ofFloat(this, "percent", this.percent, percent);
        percentAnimator.setDuration(300).start();

    }

    /**
     * Clamps to 0..1.5, so 2.0 becomes 1.5 and -0.3 becomes 0, then invalidates to redraw.
     */
    public void setPercent(float p){
        if (p<=0) p=0f;
        percent=p>1.5f?1.5f:p;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from calling setPercent on a view that has left the window.
        if (percentAnimator!=null){
            percentAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
