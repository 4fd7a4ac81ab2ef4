/*
 * Draws a square 12-hour dial and marks a time range on it as an arc, with a night icon at the
 * start time and a day icon at the end time. onMeasure sets the size from the width and derives
 * the tick, number and ring radii that onDraw reads, so drawing depends on an earlier measure
 * pass. setTimeRange stores two millisecond timestamps and invalidates the view. onDraw then turns
 * them into angles at half a degree per minute.
 */
package com.cynelin.cosmetology.modular_hardware.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cynelin.cosmetology.modular_base.util2.DateUtil;
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils;
import com.cynelin.cosmetology.modular_hardware.R;

public class ClockView extends View {
    private Paint tickPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private String[] hourLabels = {"12", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"};
    private double[] hourAngles = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 360};

    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here. textOffset is used both as a baseline shift and as a radius inset.
     */
    private float textOffset = ScreenUtils.dpToPx(getContext(),5);


    private float ringInset = ScreenUtils.dpToPx(getContext(),20);
    private float handInset = ScreenUtils.dpToPx(getContext(),13);
    /**
     * Set in onMeasure from the measured width; they stay zero until then.
     */
    private float tickRadius, numberRadius,handRadius;
    private RectF arcRect;
    private long startTime;
    private long endTime;
    private Bitmap nightIcon,dayIcon;

    public ClockView(Context context) {
        this(context, null);
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        invalidate();
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 准备刻度画笔
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.FILL);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dpToPx(getContext(),12));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.WHITE);
        arcRect = new RectF();  // 记录圆弧的边界
        nightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_night);
        nightIcon = Bitmap.createScaledBitmap(nightIcon, ScreenUtils.dpToPx(getContext(),28), ScreenUtils.dpToPx(getContext(),28), true);

        dayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clock_day);
        dayIcon = Bitmap.createScaledBitmap(dayIcon, ScreenUtils.dpToPx(getContext(),28), ScreenUtils.dpToPx(getContext(),28), true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the centre. save/restore only scopes the tick rotations, so the
        // translation stays in force for the rest of the drawing.
        canvas.translate(getMeasuredWidth() / 2f, getMeasuredHeight() /2f);
        canvas.save();
        // 画120个长方形,每个长方形3度,360度
        float tickHeight5 = ScreenUtils.dpToPx(getContext(), 5);
        float tickHeight12 = ScreenUtils.dpToPx(getContext(), 12);
        float tickWidth = ScreenUtils.dpToPx(getContext(), 0.5f);
        // 120 ticks at 3° each cover 360°. Every tenth tick (one per 30° hour) is a longer mark
        // reaching 12dp inward from tickRadius. Minor ticks span from 2.5dp to 7.5dp inside
        // tickRadius. The first tick points straight down, because positive y points downward.
        for (int i = 0; i < 120; i++) {
            if (i % 10 == 0) {
                tickPaint.setColor(Color.parseColor("#FF4E4273"));
                canvas.drawRect(0, tickRadius, tickWidth, tickRadius - tickHeight12, tickPaint);
            } else {
                tickPaint.setColor(Color.parseColor("#FF352A60"));
                canvas.drawRect(0, tickRadius - tickHeight5/2, tickWidth, tickRadius - tickHeight5 - tickHeight5/2, tickPaint);
            }
            canvas.rotate(3);
        }
        canvas.restore();

        // 画数字
        for (int i = 0; i < 12; i++) {
            // Subtracting 90° puts "12" at the top, since canvas angle 0 points right. x moves
            // left by half the text width to centre the label, and the baseline drops by
            // textOffset.
            double radians = Math.toRadians(hourAngles[i] - 90);
            float x = (float) (numberRadius * Math.cos(radians));
            float y = (float) (numberRadius * Math.sin(radians));
            int width = (int)textPaint.measureText(hourLabels[i]);
            canvas.drawText(hourLabels[i], x - width / (float) 2.0, y + textOffset, textPaint);
        }

        // 画中间的圆圈
        arcRect.left = -handRadius;
        arcRect.right = handRadius;
        arcRect.top = -handRadius;
        arcRect.bottom = handRadius;
        arcPaint.setColor(Color.parseColor("#FF1C1A31"));
        arcPaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(),10));
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);

        // 计算起始角度
        String timeF = DateUtil.formatTimestamp(startTime, "HH:mm");
        int hour0 = Integer.parseInt(timeF.split(":")[0]);
        int min0 = Integer.parseInt(timeF.split(":")[1]);
        long timespanMillis = endTime-startTime;
        // min1 is the span's total minutes minus its whole days, and min1 - min + min reduces to
        // min1, so end = start + min1 * 0.5. Example: 23:00 to 07:30 the next day is 510 minutes,
        // so start = (23 - 3) * 30 = 600° and end = 855°.
        long day0 = timespanMillis/(24*60*60*1000);
        long hour1 = timespanMillis/(60*60*1000);
        long hour = day0*24;
        long min1 = timespanMillis/(60*1000) - (hour)*60;
        long min = (hour1 - hour)*60;
        // Canvas angle 0 is the 3 o'clock position and grows clockwise, so subtracting 3 hours
        // lines the hour up with it. Angles above 360 (600° for 23:00) land on the same spot,
        // because arcs and trig wrap.
        float start = (hour0 - 3) * 360 / 12 + min0 * 30 / 60f;   // 起始角度
        float end = start + (min1-min+min) * 0.5f;                     // 结束角度

        // 画活动区域
        // 计算弧线的边界
        arcRect.left = -handRadius;
        arcRect.right = handRadius;
        arcRect.top = -handRadius;
        arcRect.bottom = handRadius;
        arcPaint.setColor(Color.parseColor("#FF4B00D0"));
        arcPaint.setStrokeWidth( ScreenUtils.dpToPx(getContext(), 16));

        // 计算扫过的角度
        float sweep = end > start ? end - start : 360 - start + end;
        canvas.drawArc(arcRect, start, sweep, false, arcPaint);

        // 计算起点和终点的坐标
        float startX = (float) (handRadius * Math.cos(start * Math.PI / 180));
        float startY = (float) (handRadius * Math.sin(start * Math.PI / 180));

        float endX = (float) (handRadius * Math.cos(end * Math.PI / 180));
        float endY = (float) (handRadius * Math.sin(end * Math.PI / 180));

        // 画起点
        if (nightIcon != null) {
            canvas.drawBitmap(nightIcon, startX -  nightIcon.getHeight()/2f, startY -  nightIcon.getHeight()/2f, null);
        }

        // 画终点
        if (dayIcon != null) {
            canvas.drawBitmap(dayIcon, endX -  dayIcon.getHeight()/2f, endY -  dayIcon.getHeight()/2f, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // Both dimensions come from the width spec, so the view is square and the height spec is
        // ignored.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        // Example at 300px wide and 1px per dp: tickRadius 130, numberRadius 143 (the numbers sit
        // outside the ticks) and handRadius 107.
        tickRadius = getMeasuredWidth() / 2f - ringInset; // 计算刻度圆的半径
        numberRadius = getMeasuredWidth() / 2f - textOffset - ScreenUtils.dpToPx(getContext(),2); // 计算显示数字的圆的半径
        handRadius = tickRadius - ScreenUtils.dpToPx(getContext(),10) - handInset;                 // 计算中间圆的半径
    }
}
