/*
 * Paints a white rounded card inset by the blur distance on every side, under a shadow from the
 * paint's shadow layer. The same inset is set as padding, so the children sit inside the card.
 */
package com.cynelin.cosmetology.modular_base.widget.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx

/**
 * A frame that draws a soft shadow around its white, rounded card area.
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val radius = context.dpToPx(8).toFloat()
    private val blur = context.dpToPx(6).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rect = RectF()

    init {
        setWillNotDraw(false)
        // onDraw runs only because of setWillNotDraw(false); the software layer lets the paint's
        // shadow layer show around the shape.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        blur.toInt().let { setPadding(it, it, it, it) }
        setShadowColor(Color.parseColor("#1A000000"))
    }

    fun setShadowColor(color: Int) {
        // The shadow falls a third of the blur downward, e.g. 2dp for the 6dp blur.
        paint.setShadowLayer(blur, 0f, blur / 3, color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(blur, blur, width - blur, height - blur)
        canvas.drawRoundRect(rect, radius, radius, paint)
        super.onDraw(canvas)
    }
}
