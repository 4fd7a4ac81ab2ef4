/*
 * Text view that sets a bold condensed font, loaded from the app's assets, in every constructor
 * path.
 */
package com.cynelin.cosmetology.util.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NumTextView extends AppCompatTextView {
    public NumTextView(Context context) {
        this(context,null);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The font is loaded from the asset file each time a view is built; a missing asset makes
        // Typeface throw at runtime.
        Typeface typeFace =Typeface.createFromAsset(getContext().getAssets(),"DINCond-Bold.otf");
        setTypeface(typeFace);
    }
}
