// Stand-in for zkk RulerView: a horizontal, draggable ruler whose centre line picks a value.
package com.zkk.view.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.math.BigDecimal;

public class RulerView extends View {

    /** Value listener (short form): a(value) runs whenever the selected value changes. */
    public interface a {
        void a(float value);
    }

    /** Value listener (long form), the same listener as {@link a}. */
    public interface OnValueChangeListener extends a {
        void onValueChange(float value);

        @Override
        default void a(float value) {
            onValueChange(value);
        }
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float perValue = 1f;
    private float selectorValue = 0f;
    /** Pixels between two ticks. */
    private final float spacing;
    /** Distance (px) of the centre line from the minValue tick, 0..maxOffset. */
    private float offset;
    private float lastX;
    private a listener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = 8 * density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(1.5f * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(Color.rgb(0x5B, 0x59, 0xDF));
        indicatorPaint.setStrokeWidth(3 * density);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setOnValueChangeListener(a listener) {
        this.listener = listener;
    }

    /** Sets the selected value, the range and the value of one tick. */
    public void setValue(float selectorValue, float minValue, float maxValue, float perValue) {
        this.minValue = minValue;
        this.maxValue = Math.max(minValue, maxValue);
        this.perValue = perValue > 0 ? perValue : 1f;
        scroller.forceFinished(true);
        float clamped = Math.max(this.minValue, Math.min(this.maxValue, selectorValue));
        offset = Math.round((clamped - this.minValue) / this.perValue) * spacing;
        // Setting the value is not a change by the user: the listener is not called.
        this.selectorValue = valueOfTick(Math.round(offset / spacing));
        invalidate();
    }

    /** Short form of {@link #setValue(float, float, float, float)}. */
    public void a(float selectorValue, float minValue, float maxValue, float perValue) {
        setValue(selectorValue, minValue, maxValue, perValue);
    }

    private int tickCount() {
        return Math.round((maxValue - minValue) / perValue);
    }

    private float maxOffset() {
        return tickCount() * spacing;
    }

    /** Rounds to the decimals of perValue, so 0.1 steps give 50.3, not 50.299999. */
    private float valueOfTick(int tick) {
        BigDecimal per = new BigDecimal(Float.toString(perValue));
        BigDecimal v = new BigDecimal(Float.toString(minValue)).add(per.multiply(BigDecimal.valueOf(tick)));
        return v.setScale(Math.max(0, per.stripTrailingZeros().scale()), BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private void updateValue() {
        int tick = Math.round(offset / spacing);
        float value = valueOfTick(Math.max(0, Math.min(tickCount(), tick)));
        if (value != selectorValue) {
            selectorValue = value;
            if (listener != null) listener.a(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float h = getHeight();
        int first = Math.max(0, (int) Math.floor((offset - centerX) / spacing));
        int last = Math.min(tickCount(), (int) Math.ceil((offset + centerX) / spacing));
        for (int i = first; i <= last; i++) {
            float x = centerX + i * spacing - offset;
            float len = i % 10 == 0 ? h * 0.45f : (i % 5 == 0 ? h * 0.32f : h * 0.2f);
            canvas.drawLine(x, 0, x, len, linePaint);
            if (i % 10 == 0) {
                canvas.drawText(format(valueOfTick(i)), x, len + textPaint.getTextSize() * 1.3f, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, h * 0.55f, indicatorPaint);
    }

    private static String format(float v) {
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = clampOffset(offset + lastX - event.getX());
                lastX = event.getX();
                updateValue();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(vx) > minFlingVelocity) {
                    scroller.fling((int) offset, 0, (int) -vx, 0, 0, (int) maxOffset(), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clampOffset(scroller.getCurrX());
            updateValue();
            if (scroller.isFinished()) {
                snap();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Settles the centre line exactly on the nearest tick. */
    private void snap() {
        offset = clampOffset(Math.round(offset / spacing) * spacing);
        updateValue();
        invalidate();
    }

    private float clampOffset(float value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }
}
