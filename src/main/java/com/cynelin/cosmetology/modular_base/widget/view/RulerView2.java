/*
 * Horizontal ruler picker: draws ticks on a baseline with a label every tenth tick and a fixed
 * centre line, and lets the user drag or fling the scale to pick a value reported through
 * OnValueChangeListener. Position is held in scrollOffset, which runs from 0 (minValue under the
 * centre line) down to minScroll (last tick under it); ticks are lineSpaceWidth apart and each is
 * worth perValue/10. setValueRange sets tickCount and minScroll, so before it no ticks draw and
 * scrolling is pinned at 0. Drags go through applyScroll; release snaps to the nearest tick and
 * may start a Scroller fling that computeScroll feeds back as steps.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.cynelin.cosmetology.modular_base.R;

public class RulerView2 extends View {
    /**
     * 刻度间间隔(包含刻度线)
     */
    private float lineSpaceWidth = 5.0f;
    /**
     * 刻度高度
     */
    private float lineMaxHeight = 420.0f;
    /**
     * 当前指示器值
     */
    private float selectorValue = 50f;
    /**
     * 短刻度的长度
     */
    private float lineMinHeight = 17.0f;
    /**
     * 整十刻度的长度
     */
    private float lineMidHeight = 30.0f;

    /**
     * 刻度线宽
     */
    private float lineWidth = 4.0f;
    /**
     * 数值起始范围
     */
    private float minValue = 100f;
    /**
     * 数值结束范围
     */
    private float maxValue = 200f;
    /**
     * 精确值
     */
    private float perValue = 0.1f;
    /**
     * 文字和线条之间的距离
     */
    private float textMarginTop = 10.0f;
    /**
     * Replaced in init by the font's descent minus ascent.
     */
    private float textHeight;
    private float textSize = 30.0f;
    /**
     * 是否根据距离中心远近而渐变透明
     */
    private boolean alphaEnable;
    private int lineColor = Color.GRAY;
    private int textColor = Color.BLACK;
    /**
     * 总共的刻度个数
     */
    private int tickCount;
    /**
     * Most negative scrollOffset allowed, -(tickCount - 1) * lineSpaceWidth truncated to int.
     */
    private int minScroll;
    private int viewWidth, viewHeight;
    private Paint linePaint;
    private Paint textPaint;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private OnValueChangeListener listener;
    /**
     * In pixels, between minScroll and 0.
     */
    private float scrollOffset;
    private int minFlingVelocity;
    /**
     * deltaX = lastX - currentX is positive when the finger moves left; applyScroll subtracts it,
     * so moving left lowers scrollOffset and raises the value.
     */
    private int lastX, deltaX;

    public RulerView2(Context context) {
        this(context, null);
    }

    public RulerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);
        // dp2px rounds its argument, so these defaults are pixel counts equal to the given numbers
        // unless the layout attributes override them.
        lineSpaceWidth = dp2px(25);
        lineWidth = dp2px(2);
        lineMaxHeight = dp2px(100);
        lineMidHeight = dp2px(60);
        lineMinHeight = dp2px(40);
        textHeight = dp2px(40);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        alphaEnable = typedArray.getBoolean(R.styleable.RulerView_alphaEnable, alphaEnable);
        lineSpaceWidth = typedArray.getDimension(R.styleable.RulerView_lineSpaceWidth, lineSpaceWidth);
        lineWidth = typedArray.getDimension(R.styleable.RulerView_lineWidth, lineWidth);
        lineMaxHeight = typedArray.getDimension(R.styleable.RulerView_lineMaxHeight, lineMaxHeight);
        lineMidHeight = typedArray.getDimension(R.styleable.RulerView_lineMidHeight, lineMidHeight);
        lineMinHeight = typedArray.getDimension(R.styleable.RulerView_lineMinHeight, lineMinHeight);
        lineColor = typedArray.getColor(R.styleable.RulerView_lineColor, lineColor);
        textSize = typedArray.getDimension(R.styleable.RulerView_textSize, textSize);
        textColor = typedArray.getColor(R.styleable.RulerView_textColor, textColor);
        textMarginTop = typedArray.getDimension(R.styleable.RulerView_textMarginTop, textMarginTop);
        // These four are read from attributes, but tickCount and minScroll come from
        // setValueRange.
        selectorValue = typedArray.getFloat(R.styleable.RulerView_selectorValue, 0f);
        minValue = typedArray.getFloat(R.styleable.RulerView_minValue, 0f);
        maxValue = typedArray.getFloat(R.styleable.RulerView_maxValue, 100f);
        perValue = typedArray.getFloat(R.styleable.RulerView_perValue, 0.1f);
        typedArray.recycle();

        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "DINCond-Bold.otf");
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textHeight = measureTextHeight(textPaint);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While a fling runs, each frame applies the change in scroller x since the last frame as
        // a drag; on reaching the final x the scale snaps to a tick.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) { // over
                snapToTick();
            } else {
                int currX = scroller.getCurrX();
                deltaX = lastX - currX;
                applyScroll();
                lastX = currX;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //从中间刻度开始画，这里注意了，我是把scrollOffset为0设为刻度起始点
        int centerX = viewWidth / 2;
        // Tick i sits i spacings right of the centre line, shifted by scrollOffset; ticks outside
        // the view are skipped.
        for (int i = 0; i < tickCount; i++) {
            float x = centerX + scrollOffset + i * lineSpaceWidth;
            if (x < 0 || x > viewWidth) continue;
            float startY = 0, stopY = 0;
            //大刻度
            if (i % 10 == 0) {
                // Every tenth tick rises lineMidHeight above the baseline at y = lineMaxHeight,
                // the rest lineMinHeight.
                startY = lineMaxHeight;
                stopY = lineMaxHeight - lineMidHeight;
            } else if (i % 5 == 0) {//中刻度
                startY = lineMaxHeight;
                stopY = lineMaxHeight - lineMinHeight;
            } else {//小刻度
                startY = lineMaxHeight;
                stopY = lineMaxHeight - lineMinHeight;
            }
            // Reset for every tick because the indicator below switches linePaint to another
            // colour.
            linePaint.setColor(Color.parseColor("#FFE1E1E1"));
            int alpha = 0;
            if (alphaEnable) {
                float diff = Math.abs(x - centerX);
                // Alpha falls off with the square of distance from centre: at the centre 255,
                // halfway to the edge 0.5² gives 63, at the edge 0.
                float alphaF = 1 - diff / centerX;
                alpha = (int) (255 * alphaF * alphaF);
                linePaint.setAlpha(alpha);
            }
            canvas.drawLine(x, startY, x, stopY, linePaint);
            if (i % 10 == 0) {
                // With minValue 0 and perValue 1, tick 20 is labelled 2.
                float value = minValue + (perValue * i) / 10;
                // The int cast drops the fraction, so a label value of 2.5 shows as "2".
                String text = String.valueOf((int) value);
                if (alphaEnable) {
                    textPaint.setAlpha(alpha);
                }
                canvas.drawText(text,
                        x - textPaint.measureText(text) / 2,
                        startY + textMarginTop + textHeight,
                        textPaint);
            }
        }
        //绘制中间的值取景器
        linePaint.setColor(Color.parseColor("#FF5B59DF"));
        // Drawn last, from the baseline to the top, so it sits over the ticks.
        canvas.drawLine(centerX, lineMaxHeight, centerX, 0, linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored so the previous width stays in use.
        if (w > 0 && h > 0) {
            this.viewWidth = w;
            this.viewHeight = h;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int currentX = (int) event.getX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling so a new touch catches the scale where it is.
                scroller.forceFinished(true);

                lastX = currentX;
                deltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = lastX - currentX;
                applyScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snapToTick sets lastX to 0 before the fling starts at x 0, so computeScroll's
                // first step measures from the same origin.
                snapToTick();
                startFling();
                // Returning false leaves lastX at the last move position; snapToTick has already
                // reset it.
                return false;
            default:
                break;
        }
        lastX = currentX;
        return true;
    }

    /**
     * Hitting either end clamps, zeroes deltaX and stops any fling.
     */
    private void applyScroll() {
        scrollOffset -= deltaX;
        if (scrollOffset <= minScroll) {
            scrollOffset = minScroll;
            deltaX = 0;
            scroller.forceFinished(true);
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
            deltaX = 0;
            scroller.forceFinished(true);
        }
        // With spacing 25 and offset -130: 130/25 = 5.2 rounds to 5 ticks, so with perValue 1 the
        // value is minValue + 0.5.
        selectorValue = minValue
                + Math.round(Math.abs(scrollOffset) * 1.0f /
                lineSpaceWidth) * perValue / 10f;
        notifyValueChanged();
        postInvalidate();
    }

    private void snapToTick() {
        //越界处理
        if (scrollOffset <= minScroll) {
            scrollOffset = minScroll;
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
        }
        lastX = 0;
        deltaX = 0;

        selectorValue = minValue
                + Math.round(Math.abs(scrollOffset) * 1.0f /
                lineSpaceWidth) * perValue / 10f;
        // Recomputes the offset from the rounded value, moving -130 to -(0.5 × 10 / 1 × 25) = -125
        // in the example above.
        scrollOffset = (minValue - selectorValue) * 10 / perValue * lineSpaceWidth;
        notifyValueChanged();
        postInvalidate();
    }

    private void startFling() {
        // Units of 1000 give velocity in pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        // Slower releases than the system minimum fling velocity just stay snapped.
        if (Math.abs(velocityX) > minFlingVelocity) {
            // The fling itself has no bounds; applyScroll clamps at the ends and stops it there.
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    public interface OnValueChangeListener {
         void onValueChanged( float value);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private void notifyValueChanged() {
        if (listener != null) {
            listener.onValueChanged( selectorValue);
        }
    }

    private float measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    public void setValueRange(float selectorValue, float minValue, float maxValue, float perVal) {
        this.selectorValue = selectorValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // perVal is used as given, so fractional steps such as 0.1 are kept.
        this.perValue = perVal;
        // With min 0, max 100 and perValue 1 this gives 1001 ticks, each worth 0.1, labelled 0 to
        // 100.
        tickCount = (int) ((this.maxValue * 10 - this.minValue * 10) / this.perValue) + 1;
        this.minScroll = (int) (-(tickCount - 1) * this.lineSpaceWidth);
        // Selector 50 with min 0, perValue 1 and spacing 25 gives -12500, which applyScroll maps
        // back to 500 ticks, 50.
        this.scrollOffset = ((minValue - selectorValue) / this.perValue) * lineSpaceWidth * 10;
        invalidate();
        setVisibility(VISIBLE);
    }

    /**
     * Multiplies by 1 and adds 0.5 before truncating, rounding non-negative input to the nearest
     * whole pixel: 2.6 gives 3.
     */
    public static int dp2px(float dpVal) {
        return (int) (dpVal * 1.0f + 0.5f);
    }
}
