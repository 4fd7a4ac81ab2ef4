// Stand-in for SwipeRecyclerView's SwipeMenuItem: background, icon and size of one menu button.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SwipeMenuItem {
    final Context context;
    Drawable background;
    Drawable image;
    int width;
    /** -1 = as tall as the row. */
    int height = -1;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Background from a drawable or colour resource. */
    public SwipeMenuItem a(int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /** Icon from a drawable resource. */
    public SwipeMenuItem e(int resId) {
        this.image = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /** Height in px; -1 = as tall as the row. */
    public SwipeMenuItem d(int height) {
        this.height = height;
        return this;
    }

    /** Width in px. */
    public SwipeMenuItem l(int width) {
        this.width = width;
        return this;
    }
}
