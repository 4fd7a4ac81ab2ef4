/*
 * Tests RefreshViewBlock.create with a real SmartRefreshLayout and a BaseQuickAdapter whose rows
 * draw nothing. Results are fed straight into onResult as RefreshBaseBean values, so no network is
 * involved. After each step the assertions read the adapter's data, the load-more switch and the
 * footer. In the first test, create receives the same list the adapter holds; the second test
 * passes a separate empty list.
 */
package com.cynelin.cosmetology.core

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The paged-list helper. Pages add up, the last page turns load-more off and shows the
 * end-of-list footer, a refresh starts over.
 */
@RunWith(RobolectricTestRunner::class)
class RefreshListTest {

    /**
     * convert does nothing because only the data, load-more state and footer are checked.
     */
    class Adapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.modular_function_tag_flow_layout, data) {
        override fun convert(holder: BaseViewHolder, item: String) {}
    }

    @Test
    fun pagesAddUpAndTheLastOneEndsTheList() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val refresh = SmartRefreshLayout(activity)
        val list = mutableListOf<String>()
        val adapter = Adapter(list)
        refresh.addView(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter })
        activity.setContentView(refresh)
        var refreshed = 0
        // The first callback counts how often refresh() fires it; the second callback is left
        // empty.
        val block = RefreshViewBlock.create(activity, refresh, list, adapter, { refreshed++ }, {})

        // With the first flag true and the second false, the result starts the list: 2 rows, load
        // more stays on and there is no end footer.
        block.onResult(RefreshBaseBean(true, false, listOf("a", "b"), 3, 2))
        assertEquals(2, adapter.data.size)
        assertTrue(refresh.isEnableLoadMore)
        assertFalse(adapter.hasFooterLayout())

        // With the second flag true this is the last page: c is appended to make 3 rows, load more
        // turns off and the footer appears.
        block.onResult(RefreshBaseBean(false, true, listOf("c"), 3, 2))
        assertEquals(listOf("a", "b", "c"), adapter.data)
        assertFalse(refresh.isEnableLoadMore)
        assertTrue(adapter.hasFooterLayout())

        // refresh() must call the refresh callback exactly once.
        block.refresh()
        assertEquals(1, refreshed)
        // The next starting result replaces a, b and c with d and e, and undoes the end-of-list
        // state.
        block.onResult(RefreshBaseBean(true, false, listOf("d", "e"), 3, 2))
        assertEquals(listOf("d", "e"), adapter.data)
        assertTrue(refresh.isEnableLoadMore)
        assertFalse(adapter.hasFooterLayout())
    }

    @Test
    fun aRefreshThatComesBackEmptyClearsTheRows() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val refresh = SmartRefreshLayout(activity)
        val adapter = Adapter(mutableListOf())
        val block = RefreshViewBlock.create(activity, refresh, mutableListOf(), adapter, {}, {})
        block.onResult(RefreshBaseBean(true, false, listOf("a", "b"), 3, 2))
        block.onResult(RefreshBaseBean(false, true, listOf("c"), 3, 2))
        // An empty result with both flags true must still clear the 3 earlier rows.
        block.onResult(RefreshBaseBean(true, true, emptyList(), 0, 0))
        assertEquals(0, adapter.itemCount)
    }
}
