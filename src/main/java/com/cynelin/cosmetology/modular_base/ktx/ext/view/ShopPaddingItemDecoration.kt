/*
 * Spaces grid items so outer edges and inner gaps are all 10dp wide by splitting each gap between
 * the two neighbouring columns; other layout managers count as one column.
 */
package com.cynelin.cosmetology.modular_base.ktx.ext.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.ktx.ext.dp

/**
 * Spacing of the product grid: 10dp between cards and at the grid's edges.
 */
class ShopPaddingItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        val space = view.dp(10)
        // Example with 2 columns and a space of 30px: column 0 gets left 30 and right 15, column 1
        // left 15 and right 30, so the gap is 15 + 15 = 30.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        outRect.top = if (position < spanCount) space else 0
        outRect.bottom = space
    }
}
