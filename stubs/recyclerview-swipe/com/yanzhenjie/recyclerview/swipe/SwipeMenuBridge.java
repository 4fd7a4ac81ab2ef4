// Stand-in for SwipeRecyclerView's SwipeMenuBridge: which menu button of which row was tapped.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    /** Adapter position of the row. */
    public final int e;
    /** Which menu: LEFT_DIRECTION or RIGHT_DIRECTION. */
    public final int direction;
    /** Index of the button in its menu. */
    public final int position;
    private final SwipeMenuRecyclerView recyclerView;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int adapterPosition, int direction, int position) {
        this.recyclerView = recyclerView;
        this.e = adapterPosition;
        this.direction = direction;
        this.position = position;
    }

    /** Closes the open menu. */
    public void a() {
        recyclerView.closeMenu();
    }
}
