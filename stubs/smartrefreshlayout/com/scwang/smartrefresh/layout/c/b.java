// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** The load-more listener under the short names the app uses: b = onLoadMore. */
public interface b {
    void b(RefreshLayout refreshLayout);
}
