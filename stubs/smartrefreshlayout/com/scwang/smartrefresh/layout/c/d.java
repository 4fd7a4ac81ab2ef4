// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** The refresh listener under the short names the app uses: a = onRefresh. */
public interface d {
    void a(RefreshLayout refreshLayout);
}
