/*
 * Gives every RecyclerView item the same fixed gaps on each side; the values are given in dp and
 * each goes through view.dp before use.
 */
package com.cynelin.cosmetology.modular_base.ktx.ext.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.ktx.ext.dp

/**
 * @ desc : 用来设置RecyclerView每个Item的的间隔（padding）
 */
class PaddingItemDecoration(private val top: Int, private val bottom: Int, private val left: Int, private val right: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // All four sides are overwritten, so whatever the super call put in outRect is discarded.
        outRect.bottom = view.dp(bottom)
        outRect.top = view.dp(top)
        outRect.left = view.dp(left)
        outRect.right = view.dp(right)
    }
}
