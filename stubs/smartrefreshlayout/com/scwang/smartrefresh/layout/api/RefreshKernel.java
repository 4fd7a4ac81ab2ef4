// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.api;

/** Handle a header or footer gets on being added to the layout. */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
