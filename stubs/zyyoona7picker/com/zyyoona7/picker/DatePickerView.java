// Stand-in for zyyoona7 WheelPicker (not served by any registry): only what this app calls.
package com.zyyoona7.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zyyoona7.picker.base.BaseDatePickerView;
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels side by side (today selected at first, years 1900..2100); the day
 * wheel follows the month's length. It draws the selection band (rect colour, divider lines)
 * itself and reports every change to the listener.
 */
public class DatePickerView extends BaseDatePickerView {

    private final YearWheelView yearWv;
    private final MonthWheelView monthWv;
    private final DayWheelView dayWv;
    private final TextView[] labels = new TextView[3];
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private com.zyyoona7.picker.listener.OnDateSelectedListener listener;
    private boolean showDivider = false;
    private int dividerType = 0;
    private int dividerColor = Color.BLACK;
    private float dividerHeight;
    private int selectedRectColor = Color.TRANSPARENT;
    private int visibleItems = 5;
    private float lineSpacing;
    private boolean curved = true;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        dividerHeight = px(1f, true);
        yearWv = new YearWheelView(context);
        monthWv = new MonthWheelView(context);
        dayWv = new DayWheelView(context);
        String[] names = {"年", "月", "日"};
        android.widget.NumberPicker[] wheels = {yearWv, monthWv, dayWv};
        for (int k = 0; k < 3; k++) {
            addView(wheels[k], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            labels[k] = new TextView(context);
            labels[k].setText(names[k]);
            addView(labels[k]);
            wheels[k].setOnValueChangedListener((p, o, n) -> onChanged());
        }
        Calendar today = Calendar.getInstance();
        yearWv.setMinValue(1900);
        yearWv.setMaxValue(2100);
        yearWv.setValue(today.get(Calendar.YEAR));
        monthWv.setMinValue(1);
        monthWv.setMaxValue(12);
        monthWv.setValue(today.get(Calendar.MONTH) + 1);
        dayWv.setMinValue(1);
        updateDays();
        dayWv.setValue(today.get(Calendar.DAY_OF_MONTH));
    }

    private float px(float value, boolean dp) {
        return TypedValue.applyDimension(dp ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PX, value,
                getResources().getDisplayMetrics());
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearWv.getValue(), monthWv.getValue() - 1, 1);
        dayWv.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void onChanged() {
        updateDays();
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(yearWv.getValue(), monthWv.getValue() - 1, dayWv.getValue());
            Date date = c.getTime();
            listener.onDateSelected(this, yearWv.getValue(), monthWv.getValue(), dayWv.getValue(), date);
        }
    }

    public YearWheelView getYearWv() { return yearWv; }
    public MonthWheelView getMonthWv() { return monthWv; }
    public DayWheelView getDayWv() { return dayWv; }

    public void setOnDateSelectedListener(com.zyyoona7.picker.listener.OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Text size of all wheels (sp when isSp, else px). */
    public void setTextSize(float size, boolean isSp) {
        float value = TypedValue.applyDimension(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size,
                getResources().getDisplayMetrics());
        for (TextView label : labels) label.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        // Below Android 10 only the labels change here, because the platform NumberPicker's text
        // size and colour setters exist only from that level; the library styles its wheels on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yearWv.setTextSize(value);
            monthWv.setTextSize(value);
            dayWv.setTextSize(value);
        }
    }

    public void setNormalItemTextColorRes(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        for (TextView label : labels) label.setTextColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yearWv.setTextColor(color);
            monthWv.setTextColor(color);
            dayWv.setTextColor(color);
        }
    }

    public void setShowLabel(boolean show) {
        for (TextView label : labels) label.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // the band is drawn here, not by each wheel
            yearWv.setSelectionDividerHeight(0);
            monthWv.setSelectionDividerHeight(0);
            dayWv.setSelectionDividerHeight(0);
        }
        invalidate();
    }

    /** 0: divider lines across the whole width; 1: lines inset from the edges. */
    public void setDividerType(int type) { dividerType = type; invalidate(); }
    public void setDividerColor(int color) { dividerColor = color; invalidate(); }
    public void setSelectedRectColor(int color) { selectedRectColor = color; invalidate(); }
    public void setDividerHeight(float height, boolean isDp) { dividerHeight = px(height, isDp); invalidate(); }
    /** Kept for a taller wheel; the platform wheel shows three rows. */
    public void setVisibleItems(int count) { visibleItems = count; }
    /**
     * Spacing here, and the curved flag on the next line, are only stored and never read by the
     * wheels, unlike the library, which applies both to its wheels' drawing.
     */
    public void setLineSpacing(float spacing, boolean isDp) { lineSpacing = px(spacing, isDp); }
    public void setCurved(boolean curved) { this.curved = curved; }

    /** Draws the selection band behind the wheels: the middle third of the height. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2f / 3f;
        float inset = dividerType == 1 ? getWidth() / 12f : 0f;
        if (Color.alpha(selectedRectColor) != 0) {
            bandPaint.setColor(selectedRectColor);
            canvas.drawRect(inset, top, getWidth() - inset, bottom, bandPaint);
        }
        if (showDivider) {
            bandPaint.setColor(dividerColor);
            canvas.drawRect(inset, top - dividerHeight / 2f, getWidth() - inset, top + dividerHeight / 2f, bandPaint);
            canvas.drawRect(inset, bottom - dividerHeight / 2f, getWidth() - inset, bottom + dividerHeight / 2f, bandPaint);
        }
    }
}
