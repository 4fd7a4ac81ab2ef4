package com.cynelin.cosmetology.modular_base.ktx.ext.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.ktx.ext.dp

/**
 * Every item gets the paddings (dp); the first item also gets the top and left margins and the
 * last item the bottom and right margins, so the list is set off from its ends.
 */
class TopBottomPaddingItemDecoration(
    private val topPadding: Int,
    private val bottomPadding: Int,
    private val leftPadding: Int,
    private val rightPadding: Int,
    private val topMargin: Int,
    private val bottomMargin: Int,
    private val leftMargin: Int,
    private val rightMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val first = position == 0
        val last = position == state.itemCount - 1
        outRect.top = view.dp(topPadding + if (first) topMargin else 0)
        outRect.bottom = view.dp(bottomPadding + if (last) bottomMargin else 0)
        outRect.left = view.dp(leftPadding + if (first) leftMargin else 0)
        outRect.right = view.dp(rightPadding + if (last) rightMargin else 0)
    }
}
