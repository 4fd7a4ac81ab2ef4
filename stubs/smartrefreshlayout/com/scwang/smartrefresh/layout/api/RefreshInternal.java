// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** What the refresh layout tells a header or footer view. */
public interface RefreshInternal {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Added to the layout and measured: its height and the most it may be dragged. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** Let go after a pull far enough to start. */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    /** Horizontal finger position during a pull, when {@link #isSupportHorizontalDrag()} says it wants it. */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** Refreshing (or loading) started. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** Refreshing (or loading) finished; returns how long (ms) to keep showing before closing. */
    int onFinish(RefreshLayout layout, boolean success);

    /** The layout's state changed. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Whether horizontal finger moves during a pull are wanted. */
    boolean isSupportHorizontalDrag();

    /** The view moved: percent of its height shown, offset in px. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
}
