/*
 * Draws two filled circles, one in the top-left corner and one in the bottom-right, joins them
 * with a stroked quadratic Bézier curve, and centres a text label inside each circle. The circle
 * size, paints and text height are fixed once in initPaints, which all three constructors call.
 * The label setters only store the strings; the new text shows on the next draw.
 */
package com.cynelin.cosmetology.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.util.DensityUtil2;

public class PlanBesselView extends View {
    private Paint fillPaint, linePaint;
    private Paint textPaint;
    private float textHeight;
    String startString="";
    String endString="";
    private float circleSize = 0;
    private Path curvePath;

    public PlanBesselView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil2.dp2px(getContext(),3));
        linePaint.setColor(Color.parseColor("#FF00F37B"));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#FF00F37B"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil2.dp2px(getContext(),16));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full font height; baselines are set at a circle's centre plus a third of it so the text
        // sits roughly centred vertically.
        textHeight = fm.descent - fm.ascent;

        // A single Path is reused and reset on every draw instead of being allocated each time.
        curvePath = new Path();

        // Circle diameter of 30 dp in pixels; circle placement and curve endpoints are all derived
        // from it.
        circleSize = DensityUtil2.dp2px(getContext(),30);

    }

    public String getEndString() {
        return endString;
    }

    public String getStartString() {
        return startString;
    }

    public void setEndString(String endString) {
        this.endString = endString;
    }

    public void setStartString(String startString) {
        this.startString = startString;
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Each circle touches its corner, so its centre is half the diameter in from both edges.
        canvas.drawCircle(circleSize/2,circleSize/2,circleSize/2,fillPaint);
        canvas.drawCircle(getMeasuredWidth()-circleSize/2,getMeasuredHeight()-circleSize/2,circleSize/2,fillPaint);
        curvePath.reset();
        // The curve leaves the first circle's right edge a tenth of the diameter below its centre,
        // bends toward a control point at three-fifths of the width on the bottom edge, and ends
        // at the second circle's left edge at centre height; a 300 by 200 px view with 90 px
        // circles goes from (90, 54) via (180, 200) to (210, 155).
        curvePath.moveTo(circleSize,circleSize/2+circleSize/10);
        curvePath.quadTo(getMeasuredWidth()*3/5f,getMeasuredHeight(),
                getMeasuredWidth()-circleSize,
                getMeasuredHeight()-circleSize/2);
        canvas.drawPath(curvePath,linePaint);
        float befASize = textPaint.measureText(startString);
        // Each label is centred horizontally by subtracting half its measured width from the
        // circle's centre x.
        canvas.drawText(startString, circleSize/2-befASize/2,circleSize/2+textHeight/3,textPaint);
        float befBSize = textPaint.measureText(endString);
        canvas.drawText(endString, getMeasuredWidth()-circleSize/2-befBSize/2,getMeasuredHeight()-circleSize/2+textHeight/3,textPaint);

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
