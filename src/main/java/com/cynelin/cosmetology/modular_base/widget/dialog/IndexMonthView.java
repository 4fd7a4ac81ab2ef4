/*
 * Draws month-grid cells for the calendar library: a small bitmap icon for dates carrying a
 * "collect" scheme, and a day number whose paint depends on the scheme flag, the current month and
 * a "true" scheme. Marker sizes are converted from dp once in the constructor and then combined
 * with inherited fields to place the icon.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.cynelin.cosmetology.modular_base.R;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.List;

public class IndexMonthView extends MonthView {
    private Paint schemePaint = new Paint();
    private int markerSize,markerGap,markerTop;

    public IndexMonthView(Context context) {
        super(context);
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setFakeBoldText(true);
        // At density 2 these come to 8, 4 and 16 px.
        markerTop = dpToPx(getContext(), 4f);
        markerGap = dpToPx(getContext(), 2f);
        markerSize = dpToPx(getContext(), 8f);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        schemePaint.setColor(calendar.getSchemeColor());
        boolean hasCollect = false;
        if(calendar.getSchemes()!=null){
            for(int i=0;i<calendar.getSchemes().size();i++){
                // Stops at the first "collect" entry; a null list or null entries just mean no
                // icon.
                if (calendar.getSchemes().get(i) != null && calendar.getSchemes().get(i).getScheme().equals("collect")) {
                    hasCollect = true;
                    break;
                }
            }
        }
        if(hasCollect){
            // The icon is decoded and scaled to 11 dp square on each call; at density 2, with
            // markerSize 16, gap 4 and top 8, its top-left is (x + q/2 - 8, y + p*4/5 - 12).
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_report_collect),
                    DensityUtils.dp2px(getContext(),11),DensityUtils.dp2px(getContext(),11), true);
            if(bitmap!=null){
                canvas.drawBitmap(bitmap,x+q/2-markerSize/2,y + p * 4 / 5 - markerGap - markerTop,null);
            }
        }
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + q / 2;
        boolean isTrueDay = false;
        if(calendar.getSchemes() != null) {
            for (int i = 0; i < calendar.getSchemes().size(); i++) {
                if (calendar.getSchemes().get(i) != null && calendar.getSchemes().get(i).getScheme().equals("true")) {
                    isTrueDay = true;
                    break;
                }
            }
        }
        // Days outside the current month, or without a "true" scheme, always get paint c;
        // otherwise hasScheme picks j and its absence picks b.
        canvas.drawText(String.valueOf(calendar.getDay()), cx, r + y, hasScheme ?
                calendar.isCurrentMonth()&&isTrueDay ? j : c :
                calendar.isCurrentMonth()&&isTrueDay ? b : c);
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
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Draws nothing and returns true for every cell.
        return true;
    }
}
