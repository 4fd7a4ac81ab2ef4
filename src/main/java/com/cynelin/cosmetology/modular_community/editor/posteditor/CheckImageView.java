/*
 * Image view tinted by a color filter according to a checked flag, which setCheck keeps in step
 * with the tint.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CheckImageView extends AppCompatImageView {


    private @ColorInt int selectedColor = Color.parseColor("#5B59DF");
    private @ColorInt int unselectedColor = Color.parseColor("#1C1C1F");
    /**
     * Writing this field directly changes no tint, and no constructor applies a filter, so the
     * image stays untinted until setCheck is first called.
     */
    public boolean checked = false;

    public CheckImageView(Context context) {
        super(context);
    }

    public void setCheck(boolean b) {
        this.checked = b;
        setColorFilter(b? selectedColor : unselectedColor);
    }


    public CheckImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
