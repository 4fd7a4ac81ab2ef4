/*
 * Serves as the footer view of a SmartRefreshLayout. The layout calls onStateChanged as a pull-up
 * moves between states and onFinish when loading ends, and each call rewrites one centred line of
 * text ("pull up to load more", "release to load", "loading...", "done" or "failed"). Once
 * setNoMoreData(true) is called, the no-more-data text stays and both callbacks leave it alone
 * until setNoMoreData(false) restores the pull-up prompt.
 */
package com.cynelin.cosmetology.modular_base.widget.refresh

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * The app's pull-up footer: one line of text that follows the loading state, and says when
 * there is nothing more to load.
 */
class CustomerRefreshFooter(context: Context) : LinearLayout(context), RefreshFooter {

    private val stateTv = TextView(context).apply { textSize = 13f }
    private var noMoreData = false

    init {
        gravity = Gravity.CENTER
        minimumHeight = context.dpToPx(50)
        addView(stateTv)
        stateTv.text = "上拉加载更多"
    }

    override fun getView(): View = this

    /**
     * Translate makes the footer move along with the content as it is pulled, rather than staying
     * fixed.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * The first colour, if any, paints the background and the second the text; any further colours
     * are ignored.
     */
    override fun setPrimaryColors(vararg colors: Int) {
        if (colors.isNotEmpty()) setBackgroundColor(colors[0])
        if (colors.size > 1) stateTv.setTextColor(colors[1])
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        stateTv.text = if (noMoreData) "没有更多数据了" else "上拉加载更多"
        // Returning true tells the layout that this footer shows the no-more-data state itself.
        return true
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onReleased(layout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        if (!noMoreData) stateTv.text = if (success) "加载完成" else "加载失败"
        // Zero means the layout adds no delay before closing the footer after loading ends.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) return
        when (newState) {
            RefreshState.None, RefreshState.PullUpToLoad -> stateTv.text = "上拉加载更多"
            RefreshState.ReleaseToLoad -> stateTv.text = "释放立即加载"
            RefreshState.Loading -> stateTv.text = "正在加载..."
            else -> {}
        }
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}
}
