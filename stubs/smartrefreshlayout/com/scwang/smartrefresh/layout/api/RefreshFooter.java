// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown below the content while pulling up and loading more. */
public interface RefreshFooter extends RefreshInternal {

    /** Told when there is (or is again) no more data to load; true if the footer shows that. */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
