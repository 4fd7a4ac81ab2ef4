/*
 * Draws a rounded gradient bar with the labels 1 to 8 spread evenly beneath it, and marks the
 * selected label. The mark is a "当前" caption above the bar, a dashed vertical line across the bar
 * and a short tick above and below it. init builds the paints and the dp-based sizes once.
 * onMeasure sizes the height from those same sizes, and onDraw lays everything out from the
 * measured width on each pass. setCurrentPosition stores a zero-based index and triggers a redraw.
 */
package com.cynelin.cosmetology.modular_hardware.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 渐变刻度条：底部显示 1~8 标签，并标出当前位置
 */
public class SmoothnessView extends View {

    private List<Integer> labels;
    int[] gradientColors = {Color.parseColor("#FFBCB3AA"), Color.parseColor("#FFD9C9BA"),Color.parseColor("#FFE9D6B9"),Color.parseColor("#FFF2DFC3"),Color.parseColor("#FFF5E6D5")};
    float[] gradientStops = {0f, 0.2f, 0.5f, 0.7f, 1f};
    private String currentLabel = "当前";
    private Paint textPaint;
    /**
     * Zero-based index into labels, so index 0 marks the label "1". It must stay between 0 and 7,
     * because onDraw reads labels.get(selectedIndex).
     */
    private int selectedIndex = 0;

    private Paint gradientPaint;
    private Paint dashPaint;
    private RectF barBounds;
private int horizontalPadding = 0;
    private float labelOffset = 0;

    private float textSize = 0;

    public SmoothnessView(Context context) {
        this(context, null);
    }

    public SmoothnessView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The labels are only created when none exist, which gives the fixed sequence 1..8.
        if (labels == null) {
            labels = new ArrayList<>();
            for (int i = 1; i <= 8; i++) {
                labels.add(i);
            }
        }
        horizontalPadding = DensityUtils.dpToPx(getContext(),20);
        labelOffset = DensityUtils.dpToPx(getContext(),12);
        textSize = DensityUtils.dpToPx(getContext(),10);

        barBounds = new RectF();
        // 绘制文本的画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // One-pixel dashes with one-pixel gaps give the marker line a dotted look.
        PathEffect pathEffect = new DashPathEffect(new float[]{1, 1}, 0);
        dashPaint.setPathEffect(pathEffect);
    }

    public int getCurrentPosition() {
        return selectedIndex;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(textSize);
        int width = getMeasuredWidth();

        int start = horizontalPadding;
        int totalTextWidth = 0;
        for (int i = 0; i < labels.size(); i++) {
            totalTextWidth += textPaint.measureText(labels.get(i) + "");
        }
        // This is the gap between neighbouring labels, chosen so that the 8 labels exactly span
        // the bar width. For example, with width 400, padding 40 and total text width 80, the gap
        // is (400 - 80 - 80) / 7 ≈ 34.3.
        float IntervalWidth = (float) (width - horizontalPadding * 2 - totalTextWidth) /(labels.size() - 1);
        int y = 0;
        // The bar top sits labelOffset + 9dp down from the view top, which leaves room for the
        // caption whose baseline is at labelOffset.
        y += labelOffset + DensityUtils.dpToPx(getContext(),9);

        LinearGradient linearGradient = new LinearGradient(start, y, start + width - horizontalPadding * 2, y + DensityUtils.dpToPx(getContext(),50), gradientColors, gradientStops, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);

        barBounds.left = start;
        barBounds.top = y;
        // With the left edge at start, this places the right edge at width - horizontalPadding, so
        // the bar has equal margins on both sides.
        barBounds.right = width - horizontalPadding * 2 + start;

        barBounds.bottom = y + DensityUtils.dpToPx(getContext(),50);

        canvas.drawRoundRect(barBounds, DensityUtils.dpToPx(getContext(),4), DensityUtils.dpToPx(getContext(),4), gradientPaint);

        // 文本
        int height = getMeasuredHeight();
        // Label baselines sit 2dp above the bottom edge, below the 50dp bar.
        y =  height - DensityUtils.dpToPx(getContext(),2);
        textPaint.setTextSize(textSize);
        int t = start;
        int xCurrent = start;
        for (int i = 0; i < labels.size(); i++) {
            // Only the selected label is drawn bold and dark; every other label is grey.
            textPaint.setFakeBoldText(i == selectedIndex);
            textPaint.setColor(i == selectedIndex ? Color.parseColor("#FF1C1C1F") : Color.parseColor("#FFA6A6A6"));

            canvas.drawText(labels.get(i) + "", t, y, textPaint);
            if (selectedIndex == i) {
                xCurrent = t;
            }
            // Moving by each label's own measured width plus the shared gap lines the last label
            // up with the bar's right edge.
            t += textPaint.measureText(labels.get(i) + "") + IntervalWidth;
        }

        // 当前

        // 虚线
        textPaint.setColor(Color.parseColor("#FF1C1C1F"));
        textPaint.setTextSize(textSize);
        // Half the width of the selected label, minus half the caption width, centres the caption
        // over that label. The caption is measured at labelOffset size, because it is drawn at
        // that size.
        float currentWidth = textPaint.measureText(labels.get(selectedIndex) + "");
        textPaint.setTextSize(labelOffset);
        float currentSize = textPaint.measureText(currentLabel)/2;
        canvas.drawText(currentLabel, (int) (xCurrent + currentWidth/2 -currentSize), labelOffset, textPaint);

        // Adding back half the caption width turns xCurrent into the caption's centre. The int
        // casts can truncate it by up to a pixel, and both the dashed line and the ticks use this
        // x.
        xCurrent = (int) ((int) (xCurrent + currentWidth/2 -currentSize) + currentSize);
        dashPaint.setColor(Color.parseColor("#FFA6A6A6"));
        canvas.drawLine(xCurrent, barBounds.top, xCurrent+1, barBounds.bottom, dashPaint);

        // 刻度
        textPaint.setColor(Color.GRAY);
        int wSize = DensityUtils.dpToPx(getContext(),6);
        int hSize = DensityUtils.dpToPx(getContext(),1);
        // Each tick is a 6dp by 1dp rectangle centred on xCurrent. This one sits just above the
        // bar top and the next one just below the bar bottom.
        Rect mRect = new Rect(xCurrent - wSize / 2, (int) (barBounds.top - hSize), xCurrent + wSize / 2, (int) barBounds.top);
        canvas.drawRect(mRect, textPaint);
        mRect = new Rect(xCurrent - wSize / 2, (int) barBounds.bottom, xCurrent + wSize / 2, (int) (barBounds.bottom +hSize));
        canvas.drawRect(mRect, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is 12dp + 10dp + 71dp. That covers the 21dp above the bar, the 50dp bar, and
        // room for the labels whose baseline is 2dp above the bottom. The width is taken from the
        // spec as given.
        int height = (int) (labelOffset + textSize + DensityUtils.dpToPx(getContext(),50 + 21));
        setMeasuredDimension(width, height);
    }

    /**
     * The stored position is not range-checked here. A value outside 0..7 fails later in onDraw.
     */
    public void setCurrentPosition(int position) {
        selectedIndex = position;
        invalidate();
    }
}
