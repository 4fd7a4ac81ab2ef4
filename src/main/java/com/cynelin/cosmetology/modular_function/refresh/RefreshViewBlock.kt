/*
 * Binds a SmartRefreshLayout and a BaseQuickAdapter to one mutable list, so that paged results can
 * be merged into it and shown. build wires the pull-to-refresh and load-more gestures to the
 * caller's lambdas and registers this object as a lifecycle observer. The caller then passes each
 * page to an onResult overload, which maps that bean's first-page flag, items and total onto
 * updateList. updateList clears the list on a first page, appends the items, pushes the list to
 * the adapter, and decides whether load-more stays on and whether the end-of-list footer is shown,
 * tracking the footer in footerShown. After onDestroy the references are null, so later results
 * only run the empty callback.
 */
package com.cynelin.cosmetology.modular_function.refresh

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * @description 刷新代码块
 *
 */
class RefreshViewBlock<T> : LifecycleObserver {

    companion object Factory {
        fun <T> create(
                lifecycleOwner: LifecycleOwner,
                smartRefreshLayout: SmartRefreshLayout,
                refreshList: MutableList<T>,
                adapter: BaseQuickAdapter<T, BaseViewHolder>?,
                refreshBlock: () -> Unit,
                loadMoreBlock: () -> Unit
        ): RefreshViewBlock<T> {
            // Passes no diff callback, so build does not call setDiffCallback on the adapter.
            return RefreshViewBlock<T>().build(lifecycleOwner,smartRefreshLayout, refreshList, adapter,null, refreshBlock, loadMoreBlock)
        }
    }

    private var smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * The caller's list, which updateList clears and appends to in place; this same instance is
     * what setList hands to the adapter.
     */
    private var refreshList: MutableList<T>? = null
    private var listAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    private var refreshBlock: () -> Unit = {}
    /**
     * Set when this block adds the footer, so a repeated last page does not add a second one and
     * removal happens only after an add.
     */
    private var footerShown = false
    private var firstLoad = false

    private var diffCallback: DiffUtil.ItemCallback<T>? = null

    /**
     * 显示底部提示所需的最少条数
     * 不设置的情况下，只在非第一页且已加载全部（total）数据时显示
     * 设置的情况下，已加载全部数据且列表数量不小于设置的数量时即显示底部提示
     */
    private var footerNum: Int? = null

    fun setShowFooterNum(num: Int) {
        footerNum = num
    }

    /**
     * Read each time getFooter builds a footer, so changing it affects only footers added
     * afterwards.
     */
    var showFooterWithMargin = false

    /**
     * Same text and style as getFootView, but centred only horizontally and with a 130 dp bottom
     * margin instead of 30 dp.
     */
    private fun getFootViewWithBottomMargin(context: Context): View {
        val container = FrameLayout(context)

        val tv = TextView(context).apply {
            text = "——  我的底儿都被你看见了  ——"
            textSize = 12f
            setTextColor(Color.parseColor("#ffc8c8c8"))
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = context.dp2px(30)
        params.bottomMargin = context.dp2px(130)
        params.gravity = Gravity.CENTER_HORIZONTAL
        tv.gravity = Gravity.CENTER_HORIZONTAL
        container.addView(tv, params)
        return container
    }

    /**
     * 获取列表底部提示
     */
    private fun getFooter(context: Context): View {
        return if (showFooterWithMargin) getFootViewWithBottomMargin(context) else getFootView(context)
    }

    private fun getFootView(context: Context): View {
        val container = FrameLayout(context)

        val tv = TextView(context).apply {
            text = "——  我的底儿都被你看见了  ——"
            textSize = 12f
            setTextColor(Color.parseColor("#ffc8c8c8"))
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = context.dp2px(30)
        params.bottomMargin = context.dp2px(30)
        params.gravity = Gravity.CENTER
        tv.gravity = Gravity.CENTER
        container.addView(tv, params)
        return container
    }

    /**
     * Runs the stored block, which onDestroy replaces with a no-op.
     */
    fun refresh() {
        refreshBlock.invoke()
    }

    /**
     * Drops the layout, list and adapter, so a later updateList skips every view call and refresh
     * does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner?) {
        refreshBlock = {}
        smartRefreshLayout = null
        refreshList = null
        listAdapter = null
    }

    /**
     * Must run before any updateList, since until then the list, adapter and layout are null; a
     * non-null callback is stored and installed on the adapter.
     */
    fun build(
        lifecycleOwner: LifecycleOwner,
        smartRefreshLayout: SmartRefreshLayout,
        refreshList: MutableList<T>,
        adapter: BaseQuickAdapter<T, BaseViewHolder>?,
        callback: DiffUtil.ItemCallback<T>? = null,
        refreshBlock: () -> Unit,
        loadMoreBlock: () -> Unit
    ): RefreshViewBlock<T> {
        this.smartRefreshLayout = smartRefreshLayout
        this.refreshList = refreshList
        this.listAdapter = adapter

        this.refreshBlock = refreshBlock

        this.diffCallback = callback
        diffCallback?.let { listAdapter?.setDiffCallback(it) }

        smartRefreshLayout.setOnRefreshListener(
            RefreshListener {
                refreshBlock.invoke()
            }
        )
        // Lets load-more fire even when the items do not fill the screen, and auto load-more calls
        // loadMoreBlock on reaching the bottom without a pull.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)

        smartRefreshLayout.setOnLoadMoreListener(
            LoadMoreListener {
                loadMoreBlock.invoke()
            }
        )
        smartRefreshLayout.setEnableAutoLoadMore(true)

        // Registering here is what makes onDestroy run when the owner is destroyed.
        lifecycleOwner.lifecycle.addObserver(this)
        return this
    }

    /**
     * 刷新
     */
    fun onResult(
        refreshBean: RefreshBaseBean<T>,
        empty: () -> Unit = {}
    ) {
        updateList(refreshBean.isFirstPage, refreshBean.list, refreshBean.total, empty)
    }

    /**
     * 刷新
     */
    fun onResult(
        refreshBean: RefreshBaseBean2<T>,
        empty: () -> Unit = {}
    ) {
        // This bean marks the first page as current == 1, so its pages count from 1.
        updateList(refreshBean.current == 1, refreshBean.records, refreshBean.total, empty)
    }

    /**
     * 刷新
     */
    fun onResult(
        refreshBean: RefreshSalonBaseBean<T>,
        empty: () -> Unit = {}
    ) {
        // Here the first page is pageNo == 1, and the total comes from totalRecords.
        updateList(refreshBean.pageNo == 1, refreshBean.list, refreshBean.totalRecords, empty)
    }

    /**
     * 刷新
     */
    fun updateList(
        isFirstPage: Boolean,
        list: List<T>,
        total: Int,
        empty: () -> Unit = {}
    ) {

        // A first page replaces the old items and turns load-more back on, since a previous last
        // page may have switched it off.
        if (isFirstPage) {
            refreshList?.clear()
            smartRefreshLayout?.finishRefresh()
            smartRefreshLayout?.setEnableLoadMore(true)
        }

        // 将数据添加到列表中
        refreshList?.addAll(list)


        // 如果列表为空，返回空数据展示
        if (refreshList.isNullOrEmpty()) {
            // Clears the adapter rows and footer, then returns before the layout is touched.
            refreshList?.let { listAdapter?.setList(it) }
            if (footerShown) {
                footerShown = false
                listAdapter?.removeAllFooterView()
            }
            empty()
            return
        }
        // 将数据设置到适配器
        val componentList = refreshList ?: return
        listAdapter?.setList(componentList)
        // 刷新控件已释放时不再处理
        smartRefreshLayout ?: return
        // 如果已经完成了所有的数据加载
        if ((refreshList?.size?:0) >= total) {
            // With footerNum unset, a first page that already holds all 8 of 8 items shows no
            // footer, but a later page that completes the list does. With footerNum 5, that same
            // first page shows it, since 8 >= 5.
            if (!footerShown && (!isFirstPage ||
                (footerNum != null && refreshList!!.size >= footerNum!!))) { // 底部提示还没有显示并且不是第一页，或已达到设置的数量
                footerShown = true
                listAdapter?.addFooterView(
                    getFooter(
                        smartRefreshLayout!!.context
                    )
                )
            }
            smartRefreshLayout?.finishLoadMore()
            // Load-more stays off until a first page switches it back on.
            smartRefreshLayout?.setEnableLoadMore(false)
        } else { // 还有更多的数据需要加载
            smartRefreshLayout?.finishLoadMore()

            // 如果底部提示已经显示，则隐藏它
            if (footerShown) {
                // Handles a refreshed list that no longer reaches total: the footer from the
                // earlier complete state is removed.
                footerShown = false
                listAdapter?.removeAllFooterView()
            }
        }
    }

    /**
     * 刷新监听
     */
    private class RefreshListener(private val refreshBlock: () -> Unit) : OnRefreshListener {
        /**
         * Adapts the lambda to the library's listener interface and ignores the layout argument.
         */
        override fun onRefresh(refreshLayout: RefreshLayout) {
            refreshBlock.invoke()
        }
    }

    /**
     * 加载更多监听
     */
    private class LoadMoreListener(private val loadMoreBlock: () -> Unit) : OnLoadMoreListener {
        /**
         * Same adapter for load-more, which also ignores the layout argument.
         */
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            loadMoreBlock.invoke()
        }
    }


}
