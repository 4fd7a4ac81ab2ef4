// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year / month / day / hour / minute / second wheels (those the type switches on) limited to the
 * range; the day wheel follows the month's length and the range edges.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    /** The date the wheels show (hidden wheels keep its values). */
    private final Calendar current = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        initViews("timepicker");
        start = options.startDate != null ? (Calendar) options.startDate.clone() : boundary(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : boundary(2100, 11, 31, 23, 59, 59);
        for (int k = 0; k < 6; k++) {
            if (options.type == null || k >= options.type.length || !options.type[k]) continue;
            final int field = k;
            NumberPicker wheel = addWheel(options.labels != null && k < options.labels.length ? options.labels[k] : null);
            wheel.setFormatter(value -> field == 0 ? String.valueOf(value)
                    : String.format(Locale.US, "%02d", field == 1 ? value + 1 : value));
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheel(field, newVal));
            wheels[k] = wheel;
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    private static Calendar boundary(int y, int m, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, mi, s);
        return c;
    }

    /** Shows the date (moved into the range if outside it). */
    public void setDate(Calendar date) {
        current.setTimeInMillis((date != null ? date : Calendar.getInstance()).getTimeInMillis());
        clampToRange();
        refreshWheels();
    }

    private void clampToRange() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
    }

    private void onWheel(int field, int value) {
        if (field == 2) {
            current.set(Calendar.DAY_OF_MONTH, value);
        } else {
            // keep the day inside the new month
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[field], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampToRange();
        refreshWheels();
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
        }
    }

    /** Bounds of each wheel: full ranges, narrowed where the higher fields sit on a range edge. */
    private void refreshWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int k = 0; k < 6; k++) {
            int field = FIELDS[k];
            int min = atStart ? start.get(field) : current.getActualMinimum(field);
            int max = atEnd ? end.get(field) : current.getActualMaximum(field);
            if (k == 2) {
                min = atStart ? start.get(field) : 1;
                max = Math.min(atEnd ? end.get(field) : 31, current.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            int value = Math.max(min, Math.min(max, current.get(field)));
            NumberPicker wheel = wheels[k];
            if (wheel != null) {
                wheel.setMinValue(Math.min(min, wheel.getMinValue()));
                wheel.setMaxValue(max);
                wheel.setMinValue(min);
                wheel.setValue(value);
            }
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), clickView);
        }
    }
}
