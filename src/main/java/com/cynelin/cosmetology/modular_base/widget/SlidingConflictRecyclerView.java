/*
 * Decides on every dispatched event whether this list or its scrolling parent owns the touch. A
 * press claims the gesture, each move compares the distance along and across the list's scroll
 * direction, and any other action, such as up or cancel, lets the parent intercept again.
 */
package com.cynelin.cosmetology.modular_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView placed inside a scrolling parent: a drag mostly along the list's own direction
 * keeps the touch, any other drag is handed back to the parent.
 */
public class SlidingConflictRecyclerView extends RecyclerView {
    /**
     * Where the press started; each move measures its distance from here, not from the previous
     * move.
     */
    private float downX;
    private float downY;

    public SlidingConflictRecyclerView(Context context) {
        super(context);
    }

    public SlidingConflictRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingConflictRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                LayoutManager lm = getLayoutManager();
                // Without a layout manager the list counts as vertical. E.g. dx 30 and dy 10 on a
                // horizontal list keep the touch here; a tie also keeps it.
                boolean horizontal = lm != null && lm.canScrollHorizontally();
                getParent().requestDisallowInterceptTouchEvent(horizontal ? dx >= dy : dy >= dx);
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
