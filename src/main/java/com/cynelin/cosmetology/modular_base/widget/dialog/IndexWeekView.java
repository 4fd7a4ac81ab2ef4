/*
 * Draws week-row cells for the calendar library: an inset filled rectangle, a small bar in the
 * scheme colour near the bottom, and the day number above its lunar text. Marker sizes come from
 * dp once in the constructor.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class IndexWeekView extends WeekView {
    private Paint schemePaint = new Paint();
    private int markerSize, markerGap, markerTop;

    public IndexWeekView(Context context) {
        super(context);
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setColor(0xFF333333);
        schemePaint.setFakeBoldText(true);
        markerTop = dpToPx(getContext(), 4f);
        markerGap = dpToPx(getContext(), 2f);
        markerSize = dpToPx(getContext(), 8f);
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Sets the inherited paint i to FILL on every call; the rectangle is inset by markerTop on
        // each side, e.g. 8 px at density 2.
        i.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + markerTop, markerTop, x + q - markerTop, p - markerTop, i);
        return true;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x) {
        schemePaint.setColor(calendar.getSchemeColor());
        // The bar is markerSize wide, centred on x + q/2, and markerGap tall; at density 2 it
        // spans p-16 to p-12 vertically.
        canvas.drawRect(x + q / 2 - markerSize / 2, p - markerGap * 2 - markerTop, x + q / 2 + markerSize / 2, p - markerGap - markerTop, schemePaint);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + q / 2;
        // Integer division: with p = 120 the day baseline is r - 20 and the lunar baseline r + 12.
        int top = -p / 6;

        // Only the day paint differs between branches: with a scheme, a non-current day in the
        // current month gets j instead of b.
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top, calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? j : b);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, calendar.isCurrentDay() ? m : d);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top, calendar.isCurrentDay() ? l : b);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, calendar.isCurrentDay() ? m : d);
        }
    }

    /**
     * dp转px
     *
     * @param context  context
     * @param dpValue  dp
     * @return  px
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Empty override, so nothing runs when d is called.
     */
    @Override
    protected void d() {

    }
}
