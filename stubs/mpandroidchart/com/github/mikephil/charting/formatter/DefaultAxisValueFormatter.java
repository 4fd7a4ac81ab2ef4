// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Locale;

/** Prints the value with a fixed number of decimals. */
public class DefaultAxisValueFormatter implements IAxisValueFormatter {

    private int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }
}
