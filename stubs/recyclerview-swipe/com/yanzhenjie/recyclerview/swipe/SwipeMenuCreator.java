// Stand-in for SwipeRecyclerView's menu creator: fills the left/right menus of the row at position.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
