/*
 * Widens a run of text by padding pixels on each side and draws it shifted right by that amount,
 * pushing its neighbours apart.
 */
package com.cynelin.cosmetology.modular_mall_export.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class PaddingSpan(val padding: Int) : ReplacementSpan() {
    override fun getSize(
        paint: Paint, text: CharSequence,
        start: Int, end: Int, fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        // For example, a 10 px colon with padding 4 reserves 18 px.
        return paint.measureText(text, start, end).toInt() + padding * 2 //计算span的width
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
    }

}
