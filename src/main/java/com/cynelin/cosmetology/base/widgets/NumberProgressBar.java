/*
 * Draws a horizontal progress track with a round knob at the current position and the percentage
 * printed above the knob. The constructor converts fixed dp sizes to pixels and configures the
 * paints once. onDraw recomputes every position from the measured size and progress on each pass,
 * and setProgress stores the value and schedules a redraw.
 */
package com.cynelin.cosmetology.base.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cynelin.cosmetology.R;

public class NumberProgressBar extends View {
    private Context context;
    private int unfilledColor = 0xffe5e5e5;// 未完成进度颜色
    private int innerRadius;// 圆点半径
    private int outerRadius;// 圆点半径
    private int barY;// 下方进度条的Y坐标
    private int textWidth;// 文字的宽
    private float textHeight;// 文字的高
    private int progress;
    private int horizontalPadding;
    private int barWidth;
    private float cornerRadius; // 圆角dp-->px
    private Paint progressPaint = new Paint();
    private Paint unfilledPaint = new Paint();
    private Paint outerKnobPaint = new Paint(), innerKnobPaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF outerKnobRect, innerKnobRect;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.innerRadius = dpToPx(context, 4);// 圆点半径4dp
        this.outerRadius = dpToPx(context, 8);// 圆点半径8dp
        // dpToPx rounds to an int before the integer halving, so at density 2.75 this is 28 / 2 =
        // 14 pixels; it is the half-height of the track and its corner radius.
        this.cornerRadius = dpToPx(context, 10) / 2;// 圆角dp-->px
        this.horizontalPadding = dpToPx(context, 6);// 两侧留白6dp
        initPaints();
    }

    private void initPaints() {
        unfilledPaint.setColor(unfilledColor);
        unfilledPaint.setStrokeWidth(dpToPx(context, 1));
        unfilledPaint.setDither(true);
        unfilledPaint.setAntiAlias(true);
        unfilledPaint.setStyle(Paint.Style.FILL);

        progressPaint.setColor(context.getResources().getColor(R.color.blue));
        progressPaint.setStrokeWidth(dpToPx(context, 1));
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.FILL);

        innerKnobPaint.setColor(Color.WHITE);
        innerKnobPaint.setAntiAlias(true);
        innerKnobPaint.setStyle(Paint.Style.FILL);

        outerKnobPaint.setColor(context.getResources().getColor(R.color.blue));
        outerKnobPaint.setAntiAlias(true);
        outerKnobPaint.setStyle(Paint.Style.FILL);

        int textsize = spToPx(context, 11);
        textPaint.setColor(context.getResources().getColor(R.color.blue));
        textPaint.setTextSize(textsize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 4dp at density
     * 2.75 gives 11 + 0.5 = 11.5, stored as 11.
     */
    public static int dpToPx(Context ct, float dp) {
        float scale = ct.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The cast truncates the scaled size, so any fractional pixel is dropped rather than rounded.
     */
    public static int spToPx(Context ct, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ct.getResources().getDisplayMetrics());
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // progress is read as a percentage with no clamping, so only values from 0 to 100 keep the
        // knob between the track ends.
        float per = (float) progress / 100.0f;
        int heightNP = getMeasuredHeight();
        int widthNP = getMeasuredWidth();

        // The track leaves two paddings on each side, and its centre sits one outer radius above
        // the bottom so the knob's lower edge meets the view's bottom. Example: width 600 and
        // padding 18 give barWidth 528, a track from 36 to 564, and at 50 percent a knob centre of
        // 36 + 264 = 300.
        barWidth = widthNP - horizontalPadding * 4;
        barY = heightNP - outerRadius;
        float outerKnobCX = horizontalPadding * 2 + barWidth * per;
        String progressStr = progress + "%";
        // The label is measured so it can be centred horizontally on the knob; its baseline is
        // raised by half of each radius and two paddings, then lowered by half the text height.
        Rect textBound = new Rect();
        textPaint.getTextBounds(progressStr, 0, progressStr.length(), textBound);
        textWidth = textBound.width();
        textHeight = textBound.height();

        // 进度文字
        canvas.drawText(progressStr, outerKnobCX - textWidth / 2, barY - innerRadius / 2 - outerRadius / 2 - horizontalPadding * 2 + textHeight / 2, textPaint);
        // 左边长条
        RectF leftProgressBg = new RectF(horizontalPadding * 2, barY - cornerRadius, outerKnobCX, barY + cornerRadius);
        // The filled and unfilled segments meet at the knob centre, so at 0 or 100 percent one of
        // them has zero width.
        canvas.drawRoundRect(leftProgressBg, cornerRadius, cornerRadius, progressPaint);
        // 右边长条
        RectF rightProgressBg = new RectF(outerKnobCX, barY - cornerRadius, barWidth + horizontalPadding * 2, barY + cornerRadius);
        canvas.drawRoundRect(rightProgressBg, cornerRadius, cornerRadius, unfilledPaint);
        // 外圈圆点
        outerKnobRect = new RectF(outerKnobCX - outerRadius, barY - outerRadius, outerKnobCX + outerRadius, barY + outerRadius);
        // 白色内圈
        innerKnobRect = new RectF(outerKnobCX - innerRadius, barY - innerRadius, outerKnobCX + innerRadius, barY + innerRadius);
        // The white inner circle is drawn after the outer one, leaving a ring in the progress
        // colour around a white centre.
        canvas.drawArc(outerKnobRect, 0, 360, true, outerKnobPaint);
        canvas.drawArc(innerKnobRect, 0, 360, true, innerKnobPaint);

    }

    /**
     * Uses the default View measuring; onDraw only reads the resulting size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
