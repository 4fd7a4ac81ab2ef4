// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown above the content while pulling down and refreshing. */
public interface RefreshHeader extends RefreshInternal {
}
