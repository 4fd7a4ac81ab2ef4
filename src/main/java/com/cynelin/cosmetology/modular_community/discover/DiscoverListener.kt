/*
 * Callbacks a discover list host supplies for binding the header, refreshing and paging.
 */
package com.cynelin.cosmetology.modular_community.discover

import android.widget.TextView

interface DiscoverListener {
    fun bindHeaderView(tvRecordTrends: TextView)
    fun onRefresh()
    fun onLoadMore()
    fun hasMoreData(): Boolean
}
