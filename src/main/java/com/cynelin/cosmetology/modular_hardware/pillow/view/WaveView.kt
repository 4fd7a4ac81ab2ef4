/*
 * Draws a scrolling line graph on a SurfaceView from a background thread. addPoint appends values
 * under a lock on points. The thread started in surfaceCreated redraws about every 40 ms: it locks
 * the canvas, maps the points under the same lock and posts the frame. surfaceDestroyed or
 * stopThread ends it.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * A live wave (heart or breath) drawn on a surface by its own thread: points are added as they
 * arrive, the newest screenful is shown, y is scaled to the value range.
 */
class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    private val points = ArrayList<PointF>()
    private var minValue = -1f
    private var maxValue = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF44D7B6")
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    /**
     * The UI thread writes this flag and the draw thread reads it; volatile lets the loop see the
     * stop.
     */
    @Volatile
    private var running = false
    private var drawThread: Thread? = null

    init {
        holder.addCallback(this)
    }

    fun setValueRange(min: Float, max: Float) {
        minValue = min
        maxValue = max
    }

    fun addPoint(point: PointF) {
        synchronized(points) {
            points.add(point)
            // Only what fits on the screen is kept.
            val first = points.first().x
            // At most one point is dropped per call, and nothing is dropped before the view has a
            // width.
            if (width > 0 && point.x - first > width) points.removeAt(0)
        }
    }

    fun stopThread() {
        running = false
        // The interrupt wakes the thread from its sleep, so it exits without waiting out the 40
        // ms.
        drawThread?.interrupt()
        drawThread = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        running = true
        drawThread = Thread {
            while (running) {
                drawWave()
                try {
                    Thread.sleep(40)
                } catch (e: InterruptedException) {
                    return@Thread
                }
            }
        }.apply { start() }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        stopThread()
    }

    private fun drawWave() {
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(Color.parseColor("#FF1C2340"))
            val path = Path()
            synchronized(points) {
                // Returning here still runs finally, so the frame with only the background is
                // posted and the canvas unlocked.
                if (points.isEmpty()) return
                val startX = points.last().x - width
                val range = (maxValue - minValue).takeIf { it != 0f } ?: 1f
                points.forEachIndexed { i, p ->
                    val x = p.x - startX.coerceAtLeast(points.first().x)
                    // minValue maps to the bottom and maxValue to the top; with the default -1..1
                    // range, a value of 0 draws at half the height.
                    val y = height - (p.y - minValue) / range * height
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
            }
            canvas.drawPath(path, paint)
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }
}
