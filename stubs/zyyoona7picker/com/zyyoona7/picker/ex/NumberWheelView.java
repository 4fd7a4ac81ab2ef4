// Stand-in for zyyoona7 WheelPicker (not served by any registry): only what this app calls.
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Locale;

/** A wheel of whole numbers (a platform NumberPicker) printed through a format such as "%d年". */
public class NumberWheelView extends NumberPicker {

    private String integerFormat = "%d";
    private float curvedArcDirectionFactor = 0.75f;

    public NumberWheelView(Context context) {
        this(context, null);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFormatter(value -> String.format(Locale.getDefault(), integerFormat, value));
        // the wheel paints its middle value itself, like the others (no text field over it)
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof android.widget.EditText) getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    /** Format of each number, e.g. "%02d日". */
    public void setIntegerNeedFormat(String format) {
        integerFormat = format;
        setFormatter(value -> String.format(Locale.getDefault(), integerFormat, value));
        invalidate();
    }

    /** How far a curved wheel bends its edge items; kept for curved drawing (this wheel is flat). */
    public void setCurvedArcDirectionFactor(float factor) {
        curvedArcDirectionFactor = Math.max(0f, Math.min(1f, factor));
    }

    public float getCurvedArcDirectionFactor() {
        return curvedArcDirectionFactor;
    }
}
