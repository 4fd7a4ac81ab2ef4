/*
 * Draws two filled circles, one in the top-left corner and one in the bottom-right, joined by a
 * quadratic curve, with a text label centered in each circle. initPaints runs in every
 * constructor; it builds the paints, the reused path, the text height and the circle size. onDraw
 * lays everything out from the measured size. Both labels start as empty strings, and their
 * setters don't redraw.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class PlanBesselView extends View {
    private Paint linePaint;
    private Paint circlePaint;
    private Paint textPaint;
    private Path path;
    private float textHeight;
    /**
     * Circles are drawn with half this value as their radius, so each is 30 dp across.
     */
    private float circleRadius;
    String startString = "";
    String endString = "";

    public PlanBesselView(Context context) {
        super(context);
        initPaints();
    }


    private void initPaints() {

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 3));
        linePaint.setColor(Color.parseColor("#FF00F37B"));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#FF00F37B"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 16));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Descent minus ascent. A third of it is added to each circle's center y to place the
        // baseline so the text sits near the middle.
        textHeight = (fontMetrics.descent - fontMetrics.ascent);

        path = new Path();

        circleRadius = DensityUtils.dpToPx(getContext(), 30);

    }

    public String getEndString() {
        return endString;
    }

    public String getStartString() {
        return startString;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The start circle touches the top and left edges.
        canvas.drawCircle(circleRadius / 2, circleRadius / 2, circleRadius / 2, circlePaint);
        // The end circle touches the bottom and right edges.
        canvas.drawCircle(getMeasuredWidth() - circleRadius / 2, getMeasuredHeight() - circleRadius / 2, circleRadius / 2, circlePaint);

        // The path is reused across draws, so it is cleared first to avoid adding to the previous
        // curve.
        path.reset();
        // The curve starts at the start circle's right edge, a tenth of circleRadius below its
        // center.
        path.moveTo(circleRadius, circleRadius / 2 + circleRadius / 10);
        // The control point at 3/5 of the width on the bottom edge bends the curve downward. The
        // curve ends at the end circle's left edge, level with its center.
        path.quadTo(3 * getMeasuredWidth() / 5f, getMeasuredHeight(), getMeasuredWidth() - circleRadius, getMeasuredHeight() - circleRadius / 2);
        canvas.drawPath(path, linePaint);

        float startTextW = textPaint.measureText(startString);
        // Subtracting half the text width centers the label horizontally on the circle.
        canvas.drawText(startString, circleRadius / 2 - startTextW / 2, circleRadius / 2 + textHeight / 3, textPaint);

        float endTextW = textPaint.measureText(endString);
        canvas.drawText(endString, getMeasuredWidth() - circleRadius / 2 - endTextW / 2, getMeasuredHeight() - circleRadius / 2 + textHeight / 3, textPaint);

    }

    public void setEndString(String endString) {
        this.endString = endString;
    }

    public void setStartString(String startString) {
        this.startString = startString;
    }

    public PlanBesselView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PlanBesselView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
