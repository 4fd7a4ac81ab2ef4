// Stand-in for zyyoona7 WheelPicker (not served by any registry): only what this app calls.
package com.zyyoona7.picker.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Base of the date pickers (what selection listeners are handed). */
public abstract class BaseDatePickerView extends LinearLayout {

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
