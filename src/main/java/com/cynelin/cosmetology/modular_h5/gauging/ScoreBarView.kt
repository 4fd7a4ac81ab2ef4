/*
 * Draws a score on a bar split into coloured bands. Each entry of bands is a band's upper bound,
 * scaled so that the last bound spans the full width. Subclasses replace barColors, bands and
 * bandNames, and setScore moves the marker; onDraw reads all of them on each redraw.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar of coloured segments, one per score band, with a marker at the score and the
 * band names under it.
 */
open class ScoreBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    protected var barColors: Array<String> = arrayOf("#FFE8482F", "#FFFFAB03", "#FF00D88D")
    protected var bands: Array<Int> = arrayOf(7, 13, 18)
    protected var bandNames: Array<String> = arrayOf("较差", "一般", "良好")
    protected var current = 0

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF1C1C1F")
        textAlign = Paint.Align.CENTER
    }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    fun setScore(score: Int) {
        this.current = score
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || bands.isEmpty()) return
        val density = resources.displayMetrics.density
        val barTop = height * 0.35f
        val barBottom = barTop + 8 * density
        // The last bound is the scale's maximum; bands 7, 13, 18 on a 180 px view end their
        // segments at 70, 130 and 180 px.
        val max = bands.last().toFloat()
        textPaint.textSize = 12 * density
        var start = 0f
        bands.forEachIndexed { i, bound ->
            val end = width * (bound / max)
            // Colours repeat by index when there are fewer colours than bands; a band with no name
            // gets no label.
            barPaint.color = Color.parseColor(barColors[i % barColors.size])
            canvas.drawRect(RectF(start, barTop, end, barBottom), barPaint)
            if (i < bandNames.size) {
                canvas.drawText(bandNames[i], (start + end) / 2, barBottom + 16 * density, textPaint)
            }
            start = end
        }
        // The score is clamped to 0..max, so the marker stays on the bar; 25 with a maximum of 18
        // sits at the right edge.
        val x = width * (current.coerceIn(0, max.toInt()) / max)
        canvas.drawCircle(x, (barTop + barBottom) / 2, 6 * density, markPaint)
    }
}
