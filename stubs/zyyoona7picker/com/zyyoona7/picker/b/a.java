// Stand-in for zyyoona7 WheelPicker (not served by any registry): only what this app calls.
package com.zyyoona7.picker.b;

import com.zyyoona7.picker.base.BaseDatePickerView;

import java.util.Date;

/** The date picker's selection listener under the short names the app uses (month 1..12). */
public interface a {
    void a(BaseDatePickerView datePickerView, int year, int month, int day, Date date);
}
