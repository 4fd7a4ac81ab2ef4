/*
 * Serves as the header view of a SmartRefreshLayout, rewriting one centred line of text as the
 * pull-down moves between states ("pull down to refresh", "release to refresh", "refreshing...")
 * and when the refresh ends. It keeps no state beyond that text.
 */
package com.cynelin.cosmetology.modular_base.widget.refresh

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * The app's pull-down header: one line of text that follows the refresh state.
 */
class CustomerRefreshHeader(context: Context) : LinearLayout(context), RefreshHeader {

    private val stateTv = TextView(context).apply { textSize = 13f }

    init {
        gravity = Gravity.CENTER
        minimumHeight = context.dpToPx(56)
        addView(stateTv)
        stateTv.text = "下拉刷新"
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * The first colour, if any, is the background and the second the text; any further colours are
     * ignored.
     */
    override fun setPrimaryColors(vararg colors: Int) {
        if (colors.isNotEmpty()) setBackgroundColor(colors[0])
        if (colors.size > 1) stateTv.setTextColor(colors[1])
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onReleased(layout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        stateTv.text = if (success) "刷新完成" else "刷新失败"
        // The done or failed text stays visible for 500 ms before the layout closes the header,
        // whereas the footer returns 0.
        return 500
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // None also resets the prompt, so the text goes back to the pull-down prompt once the
            // header is at rest. Any state not listed leaves the last text in place.
            RefreshState.None, RefreshState.PullDownToRefresh -> stateTv.text = "下拉刷新"
            RefreshState.ReleaseToRefresh -> stateTv.text = "释放立即刷新"
            RefreshState.Refreshing -> stateTv.text = "正在刷新..."
            else -> {}
        }
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}
}
