/*
 * Draws a square view with a filled circle whose lower band is painted over in a background color,
 * four centered lines of text and an optional small icon beside the number. The size comes from
 * the screen width in init, and onMeasure forces that square whatever the parent asks. onDraw
 * moves the origin to the circle's center and places everything relative to it. Most setters store
 * a value and call invalidate, so the next onDraw picks it up.
 */
package com.cynelin.cosmetology.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.util.DensityUtil2;

/**
 * BMI圆形视图
 */
public class BmiCircleView extends View {

    private Paint circlePaint;
    private Paint bgPaint;
    private Paint textPaint;
    private int circleSize;
    // 圆环半径(外)
    private int circleRadius;
    // 圆环颜色
    private int circleColor;
    private String lastIndexText = "";
    // BMI数值文本
    private String bmiNumText = "";
    // 数值下方文本
    private String bmiText = "";
    // 顶部文本
    private String bmiIndexText = "";
    private int bitmapRes;
    private RectF clipRect;
    private Path clipPath;
    private int lastIndexY;//下弦位置文本Y坐标
    private Paint numPaint;//BMI数值文本画笔
    private Bitmap bitmap;

    public BmiCircleView(Context context) {
        this(context, null);
    }

    public BmiCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BmiCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No attribute is read before recycling, so every field starts from its Java default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BmiCircleView, 0, 0);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        circlePaint = new Paint();
        // circleColor is still 0 here; onDraw applies the real color to circlePaint and textPaint
        // on each draw.
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#FFF8F9FA"));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(circleColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        numPaint = new Paint();
        numPaint.setAntiAlias(true);
        numPaint.setColor(Color.WHITE);
        numPaint.setStyle(Paint.Style.FILL);
        numPaint.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DINCond-Bold.otf");
        numPaint.setTypeface(typeface);
        // Example: on a 1080 px wide screen where 100 dp comes to 300 px, circleSize is 780,
        // circleRadius 390 and quarter 195.
        circleSize = (getResources().getDisplayMetrics().widthPixels - DensityUtil2.dp2px(getContext(), 100));
        circleRadius = circleSize / 2;
        int quarter = circleSize / 4; // 1/4
        // In center-based coordinates this spans the full width from y = radius - quarter to the
        // bottom edge; in the example, y 195 to 390, the lowest quarter of the circle's height.
        clipRect = new RectF(-circleRadius, circleRadius - quarter, circleRadius, circleRadius);
        clipPath = new Path();
        // Puts the bottom text midway in that band: 195 + 195 / 2 = 292 in the example.
        lastIndexY = circleRadius - quarter + (circleRadius - quarter) / 2;
    }

    public int getBitmapRes() {
        return bitmapRes;
    }

    public String getBmiIndexText() {
        return bmiIndexText;
    }

    public String getBmiNumText() {
        return bmiNumText;
    }

    public String getBmiText() {
        return bmiText;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getCircleSize() {
        return circleSize;
    }

    public String getLastIndexText() {
        return lastIndexText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A color of 0 means none was set, so a default is stored in the field on the first draw.
        if (circleColor == 0) {
            circleColor = Color.parseColor("#FF44B664");
        }
        circlePaint.setColor(circleColor);
        canvas.translate(circleRadius, circleRadius); // 将坐标原点移到圆心
        //用画笔去画一个圆
        canvas.drawCircle(0, 0, circleRadius, circlePaint);
        // save and restore limit the clip to this step, so the background circle only covers the
        // lower band. That circle is one pixel larger than the colored one, so it also covers the
        // colored circle's edge inside the band.
        canvas.save();
        clipPath.reset();
        clipPath.addRect(clipRect, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawCircle(0, 0, circleRadius + 1, bgPaint);
        canvas.restore();
        //画下弦位置文本
        textPaint.setFakeBoldText(false); // 取消粗体
        textPaint.setColor(circleColor);
        textPaint.setTextSize(DensityUtil2.dp2px(getContext(), 13));
        canvas.drawText(lastIndexText, 0, lastIndexY, textPaint);
        //画顶部文本
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil2.dp2px(getContext(), 13));
        // The baseline sits 50 dp below the circle's top edge, which is at -circleRadius.
        canvas.drawText(bmiIndexText, 0, -(circleRadius - DensityUtil2.dp2px(getContext(), 50)), textPaint);
        //画BMI数值
        numPaint.setTextSize(DensityUtil2.dp2px(getContext(), 52));
        // The baseline is 5 dp above center; the measured width is kept so the icon can be placed
        // beside this centered number.
        canvas.drawText(bmiNumText, 0, -DensityUtil2.dp2px(getContext(), 5), numPaint);
        int bmiTextWidth = (int) numPaint.measureText(bmiNumText);
        //画数值下方文本
        textPaint.setTextSize(DensityUtil2.dp2px(getContext(), 23));
        // The baseline is 29 dp (5 + 24) below center, just under the number.
        canvas.drawText(bmiText, 0, DensityUtil2.dp2px(getContext(), 5) + DensityUtil2.dp2px(getContext(), 24), textPaint);
        // 数值右侧图标
        if (bitmap != null) {
            // The number is centered at x 0, so half its width is its right edge; the icon starts
            // 6 dp past that, with its top 19 dp above center.
            canvas.drawBitmap(bitmap, bmiTextWidth / 2.0f + DensityUtil2.dp2px(getContext(), 6), -DensityUtil2.dp2px(getContext(), 19), null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden; the view is always circleSize square.
        setMeasuredDimension(circleSize, circleSize);
    }

    public void setBitmapRes(int bitmapRes) {
        this.bitmapRes = bitmapRes;
        // 0 clears the icon; any other id is decoded and scaled to 10 by 14 dp.
        if (bitmapRes == 0) {
            bitmap = null;
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), bitmapRes);
            bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtil2.dp2px(getContext(), 10), DensityUtil2.dp2px(getContext(), 14), true);
        }
        invalidate();
    }

    public void setBmiIndexText(String bmiIndexText) {
        // There is no invalidate here, so the new text appears at the next redraw.
        this.bmiIndexText = bmiIndexText;
    }

    public void setBmiNumText(float bmiNumText) {
        // String.valueOf keeps the float's form, so 22.5f shows as "22.5" and 22f as "22.0".
        this.bmiNumText = String.valueOf(bmiNumText);
        invalidate();
    }

    public void setBmiNumText(String bmiNumText) {
        this.bmiNumText = bmiNumText;
        invalidate();
    }

    public void setBmiText(String bmiText) {
        this.bmiText = bmiText;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(this.circleColor);
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        // Only the field changes; clipRect, lastIndexY and circleSize keep the values computed in
        // init.
        this.circleRadius = circleRadius;
    }

    public void setCircleSize(int circleSize) {
        // Only the field changes; onMeasure reports this size, but the radius and band are not
        // computed again from it.
        this.circleSize = circleSize;
    }

    public void setLastIndexText(String lastIndexText) {
        this.lastIndexText = lastIndexText;
        invalidate();
    }
}
