// Stand-in for zyyoona7 WheelPicker (not served by any registry): only what this app calls.
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

/** Wheel of the year. */
public class YearWheelView extends NumberWheelView {

    public YearWheelView(Context context) {
        super(context);
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectedYear() {
        return getValue();
    }
}
