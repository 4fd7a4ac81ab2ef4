/*
 * Draws seven evenly spaced dots across the view. The first recordCount dots use the filled colour
 * and the rest use the empty colour.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Seven dots for the days of the week, the first recordCount of them filled: how many nights of the
 * week were recorded.
 */
class SleepTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var recordCount = 0
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF44D7B6") }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF2A2746") }

    fun setData(count: Int?) {
        // Null counts as 0, and values are clamped to 0..7; e.g. 9 fills all seven dots.
        recordCount = (count ?: 0).coerceIn(0, 7)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = width / 7f
        // Each dot is centred in one seventh of the width; e.g. width 700 and height 60 give step
        // 100, radius 20 and centres at 50, 150 … 650.
        val radius = minOf(step, height.toFloat()) / 3f
        for (i in 0 until 7) {
            canvas.drawCircle(step * i + step / 2, height / 2f, radius, if (i < recordCount) filledPaint else emptyPaint)
        }
    }
}
