/*
 * Draws a bar split into coloured segments, with a value label on each segment boundary after the
 * first, a name below each segment, and a ringed dot inside one segment. setListData copies the
 * colours, labels, value labels, segment index and fraction from a BodyIndexAnalyzer. It then
 * posts the segment layout so that the layout runs once the view has a measured width. onDraw
 * draws nothing until that posted step has built the rectangles.
 */
package com.cynelin.cosmetology.modular_hardware.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;
import com.cynelin.cosmetology.modular_hardware.util.BodyIndexAnalyzer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：根据不同的区间绘制不同的颜色，通过进度来绘制圆点
 */

public class ColorIndicatorView extends View {
    private Paint barPaint;//彩色条的画笔
    private Paint circlePaint;//中间指示点的画笔
    private Paint textPaint;
    /**
     * padding separates the text rows from the bar; topGap is the bar's thickness and also counts
     * toward itemHeight.
     */
    private int padding, topGap;//彩色条离顶部控件的距离
    private List<Integer> colors;
    private List<String> labels, subLabels;
    private int itemWidth, itemHeight;
    private int selectedIndex;//选择的下标
    /**
     * Scaled by itemWidth to offset the dot from the selected segment's left edge.
     */
    private float indicatorFraction;//指示点的分数
    private int circleRadius;//指示点的半径
    private int textHeight;//bar 下方的文案高度
    private int circleCenterY;
    private int charSpacing = 0;

    public ColorIndicatorView(Context context) {
        this(context, null);
    }

    private List<RectF> itemRects = new ArrayList<>();

    public ColorIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Draws one character per line, advancing y by charSpacing before each one, so the first
     * baseline is charSpacing below y.
     */
    private void drawVerticalText(Canvas canvas, String text, float x, float y) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            y += charSpacing;
            canvas.drawText(String.valueOf(c), x, y, textPaint);
        }
    }

    public ColorIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintsAndSizes();
    }

    private void initPaintsAndSizes() {
        padding = DensityUtils.dpToPx(getContext(), 10);
        topGap = DensityUtils.dpToPx(getContext(), 3);
        circleRadius = DensityUtils.dpToPx(getContext(), 6);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.RED);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.spToPx(getContext(), 13));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Characters are stacked at 90% of the line height. itemHeight fits the value row, the
        // label row, two paddings and the bar.
        charSpacing = (int) (Math.ceil(fm.descent - fm.top) * 0.9);
        textHeight = (int) Math.ceil(fm.descent - fm.top);
        itemHeight = topGap + textHeight * 2 + padding * 2;
        // The dot's centre is 2dp below the bar's top edge, near the middle of the 3dp bar.
        circleCenterY = textHeight + padding + DensityUtils.dpToPx(getContext(), 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setListData's posted step runs there are no rects, and colors may still be null.
        if (itemRects.size() == 0) {
            return;
        }
        // 绘制彩色条
        for (int i = 0; i < itemRects.size(); i++) {
            barPaint.setColor(colors.get(i));
            canvas.drawRect(itemRects.get(i), barPaint);
            textPaint.setColor(Color.BLACK);
            // Fewer than six segments get horizontal labels on the bottom row. Six or more get
            // vertical labels, matching the taller itemHeight set in setListData.
            if (itemRects.size() < 6) {
                canvas.drawText(labels.get(i), (itemRects.get(i).right - itemRects.get(i).left) / 2 + itemRects.get(i).left, itemHeight - DensityUtils.dpToPx(getContext(), 1), textPaint);
            } else {
                drawVerticalText(canvas, labels.get(i), (itemRects.get(i).right - itemRects.get(i).left) / 2 + itemRects.get(i).left, textHeight + topGap + padding * 2);
            }
            // The first segment gets no value label. The others draw theirs centred on their left
            // edge, which is the boundary with the previous segment.
            if (i != 0) {
                textPaint.setColor(Color.parseColor("#FFA6A6A6"));
                canvas.drawText(subLabels.get(i), itemRects.get(i).left, textHeight, textPaint);
            }
        }
        // 绘制中间指示点
        circlePaint.setColor(colors.get(selectedIndex));
        // x = index * itemWidth + circleRadius + itemWidth * fraction; for example, index 2,
        // fraction 0.5, width 112 and radius 18 give 298. The white circle at two thirds of the
        // radius leaves a coloured ring.
        canvas.drawCircle(selectedIndex * itemWidth + circleRadius + itemWidth * indicatorFraction, circleCenterY, circleRadius, circlePaint);
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(selectedIndex * itemWidth + circleRadius + itemWidth * indicatorFraction, circleCenterY, circleRadius * 2 / 3f, circlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is itemHeight, which setListData may raise before it calls requestLayout.
        setMeasuredDimension(widthMeasureSpec, itemHeight);
    }

    public void setListData(BodyIndexAnalyzer helper) {
        this.colors = helper.colors;
        this.subLabels = helper.valueLabels;
        this.labels = helper.labels;
        this.selectedIndex = helper.levelIndex;
        this.indicatorFraction = helper.progress;
        // Posted so that getMeasuredWidth() is available. requestLayout applies any change to
        // itemHeight, and invalidate redraws.
        post(() -> {
            itemRects.clear();
            // Both ends are inset by circleRadius, and the width is truncated: (600 - 36) / 5 =
            // 112.8 becomes 112. subLabels sets the segment count, so colors and labels need at
            // least as many entries.
            itemWidth = (int) ((getMeasuredWidth() - circleRadius * 2) / (float) subLabels.size());
            for (int i = 0; i < subLabels.size(); i++) {
                RectF rect = new RectF(circleRadius + itemWidth * i, textHeight + padding, circleRadius + itemWidth * (i + 1), textHeight + padding + topGap);//最前面和最后面留一个indicator的半径，方便在头尾对齐
                itemRects.add(rect);
            }
            if (itemRects.size() >= 6) {
                int max = 0;
                for (String label : labels) {
                    if (label.length() > max) {
                        max = label.length();
                    }
                }
                // Makes room for the longest label plus one row; a 4-character label gives 5 text
                // heights.
                max = max + 1;
                itemHeight = topGap + textHeight * max + padding * 2;
            }
            requestLayout();
            invalidate();
        });

    }
}
