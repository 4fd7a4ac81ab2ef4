// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** What the refresh layout tells a header or footer view, under the names the app overrides. */
public interface RefreshInternal {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Added to the layout and measured: its height and the most it may be dragged. */
    void a(RefreshKernel kernel, int height, int maxDragHeight);

    /** Let go after a pull far enough to start. */
    void b(RefreshLayout layout, int height, int maxDragHeight);

    /** Horizontal finger position during a pull, when {@link #a()} says it wants it. */
    void a(float percentX, int offsetX, int offsetMax);

    /** Refreshing (or loading) started. */
    void a(RefreshLayout layout, int height, int maxDragHeight);

    /** Refreshing (or loading) finished; returns how long (ms) to keep showing before closing. */
    int a(RefreshLayout layout, boolean success);

    /** The layout's state changed. */
    void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Whether horizontal finger moves during a pull are wanted. */
    boolean a();

    /** The view moved: percent of its height shown, offset in px. */
    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
}
