// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** A text drawn in the chart's bottom-right corner; empty by default. */
public class Description extends ComponentBase {

    private String text = "";

    public Description() {
        mTextSize = Utils.convertDpToPixel(8f);
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text == null ? "" : text; }
}
