// Stand-in for Mojito's NumIndicator: "current/total" under the pictures.
package net.mikaelzero.mojito.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

public class NumIndicator {
    private TextView textView;

    public TextView onCreate(Context context) {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    public void onShow(int position, int total) {
        if (textView != null) textView.setText((position + 1) + "/" + total);
    }
}
