/*
 * Draws a run of text inside a rounded rectangle. getSize reserves the text width plus padding on
 * both sides, and draw fills or strokes that box in textColor, then writes the text in
 * backgroundColor.
 */
package com.cynelin.cosmetology.modular_mall_export.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundBackgroundSpan(
    /**
     * 圆角矩形（填充或边框）的颜色
     */
    private val textColor: Int,
    /**
     * Span内文本的颜色
     */
    private val backgroundColor: Int,
    /**
     * 矩形的圆角半径
     */
    private val radius: Float,
    val strokeWidth:Float
) : ReplacementSpan() {
    /**
     * 矩形内部文本的左右padding
     */
    var padding = 10

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fontMetrics: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text, start, end).toInt() + padding * 2
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val color: Int = paint.color
        paint.color = textColor
        // A nonzero strokeWidth draws an outlined box; at zero the paint keeps whatever style it
        // arrived with.
        if (strokeWidth != 0F) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth//设置空心矩形边框的宽度

        }
        // The box spans the same width getSize reported and is inset 1 px from the line's top and
        // bottom.
        val rect = RectF(x, (top + 1).toFloat(),paint.measureText(text, start, end).toInt() + padding * 2 + x,(bottom - 1).toFloat()
        )// 绘制圆角矩形
        canvas.drawRoundRect(rect, radius, radius, paint)
        // Text is always drawn filled. Afterwards only the colour is restored, so the style stays
        // FILL and any stroke width set above remains on the paint.
        paint.style = Paint.Style.FILL
        paint.color = backgroundColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
        paint.color = color //颜色恢复避免影响其它span颜色
    }


}
