// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.b

import com.scwang.smartrefresh.layout.api.RefreshLayout

/** The refresh layout interface under the short names the app uses. */
typealias j = RefreshLayout
typealias j_2 = RefreshLayout
