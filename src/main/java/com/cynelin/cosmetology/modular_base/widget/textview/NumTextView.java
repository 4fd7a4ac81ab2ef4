/*
 * TextView that renders its text in the DINCond-Bold.otf font from the app's assets.
 */
package com.cynelin.cosmetology.modular_base.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NumTextView extends AppCompatTextView {
    public NumTextView(Context context) {
        this(context, null);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so each instance loads the font from assets, and
        // createFromAsset throws if the file is missing.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DINCond-Bold.otf"));
    }
}
