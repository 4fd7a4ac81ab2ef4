/*
 * Separates list items with a thin line: getItemOffsets reserves space under every item except the
 * last adapter position, and onDraw paints the line into that space, skipping the same position so
 * the gaps and the lines match.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A 1 px grey line under every item but the last. */
class SpacesItemLineDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Half a dp in pixels, truncated and raised to at least 1; density 3 gives 1 px (1.5
     * truncated), density 4 gives 2 px, density 1.5 gives 1 px (0.75 raised).
     */
    private val line = 1.coerceAtLeast((context.resources.displayMetrics.density * 0.5f).toInt())
    private val paint = Paint().apply { color = Color.parseColor("#FFEEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (parent.getChildAdapterPosition(view) < last) line else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= last) continue
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + line, paint)
        }
    }
}
