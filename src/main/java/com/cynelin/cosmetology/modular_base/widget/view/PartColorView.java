/*
 * Draws a segmented status scale. A rounded track across the width is split into one equal segment
 * per status label, and the chosen segment is filled in statusColor. Number labels with short tick
 * lines sit at the segment boundaries above the track. Status labels are centered under each
 * segment, with the chosen one in white. Callers supply numList, statusList and choosePosition
 * through setters, which don't redraw. onDraw draws nothing while a list is null or empty or the
 * position is past the last status. onMeasure fixes the height at 70 dp.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.List;

public class PartColorView extends View {

    private int textColor = Color.parseColor("#4A447C");
    private int bgColor = Color.parseColor("#1D1933");
    private int statusColor = Color.parseColor("#44D7B6");
    private Paint textPaint;
    private RectF rect;
    private Paint dashPaint;
    private int dashColor = Color.parseColor("#4A447C");
    private List<String> numList;
    private List<String> statusList;
    private int choosePosition = 0;
    private int padding = 0;
    /**
     * Fixed height in pixels. onMeasure uses it whatever the height spec says.
     */
    private int viewHeight = 0;
    /**
     * Full font height (bottom minus top). It reserves the space above the track where the numbers
     * go.
     */
    private float textHeight = 0;
    private int cornerRadius = 0;

    public PartColorView(Context context) {
        this(context, null);
    }

    void initPaints() {

        rect = new RectF();

        padding = DensityUtils.dpToPx(getContext(), 10);
        int textSize = DensityUtils.dpToPx(getContext(), 14);
        cornerRadius = DensityUtils.dpToPx(getContext(), 5);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.FILL);
        dashPaint.setColor(dashColor);
        dashPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
        // Dashes of 5 px with gaps of 10 px along each tick line.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));

        viewHeight = DensityUtils.dpToPx(getContext(), 70);


    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (null == numList) return;
        if (null == statusList) return;
        // An index past the last status stops all drawing, not just the highlight.
        if (choosePosition > statusList.size() - 1) return;

        // 描述列表为空，不绘制
        if (numList.size() == 0) return;
        if (statusList.size() == 0) return;


        //矩形的顶部坐标
        float rectTop = textHeight + padding;
        int viewWidth = getMeasuredWidth();
        textPaint.setColor(bgColor);
        rect.set(0, rectTop, viewWidth, rectTop + padding);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, textPaint);

        textPaint.setColor(statusColor);
        // The chosen segment spans width/n*pos to width/n*(pos+1). For example, a width of 300
        // with 3 statuses and position 1 gives x from 100 to 200.
        rect.set(viewWidth / (float) (statusList.size()) * choosePosition,
                rectTop,
                viewWidth / (float) (statusList.size()) * (choosePosition + 1),
                rectTop + padding);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, textPaint);

        //虚线开始的坐标 以及 虚线结束的坐标
        float dashTop = rectTop - padding;
        textPaint.setColor(textColor);
        float markStartY = dashTop + DensityUtils.dpToPx(getContext(), 5);
        float markEndY = dashTop + padding + padding;

        for (int i = 0; i < numList.size(); i++) {
            // Number i sits on the right edge of segment i. With 3 statuses and a width of 300,
            // the numbers land at x 100, 200 and 300.
            float startX = (float) viewWidth / statusList.size() * (i + 1);
            int textW = (int) textPaint.measureText(numList.get(i));
            //数字文字和刻度
            canvas.drawText(numList.get(i), startX - textW / 2f, dashTop, textPaint);

            //画线
            canvas.drawLine(startX, markStartY, startX, markEndY, dashPaint);
            // Both calls draw the same tick over the same span with the same paint.
            canvas.drawLine(startX, markStartY, startX, markEndY, dashPaint);

        }

        // Baseline of the status labels: one text height plus two paddings below dashTop.
        float statusTextY = dashTop + textHeight + padding * 2;
        for (int j = 0; j < statusList.size(); j++) {
            // Segment center is its right edge minus half a segment. With a width of 300 and 3
            // statuses, j=0 gives 100-50=50.
            float textCenterX = (float) viewWidth / statusList.size() * (j + 1) - (float) viewWidth / statusList.size() / 2;
            int textW = (int) textPaint.measureText(statusList.get(j));
            // The color is reset on each iteration, so only the chosen label is white.
            if (j == choosePosition) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(textColor);
            }
            canvas.drawText(statusList.get(j), textCenterX - textW / 2f, statusTextY, textPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width is the spec size whatever the spec's mode; height ignores the spec entirely.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, viewHeight);
    }


    /**
     * These setters only store values; a redraw has to be triggered separately for changes to
     * show.
     */
    public void setChoosePosition(int index) {
        this.choosePosition = index;
    }

    public void setNumList(List<String> numList) {
        this.numList = numList;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }


    public PartColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
