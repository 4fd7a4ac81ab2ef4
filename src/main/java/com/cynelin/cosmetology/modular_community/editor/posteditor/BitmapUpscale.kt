/*
 * Scales a bitmap to a given width, with filtering; the height keeps the aspect ratio, so 400×300
 * at width 800 becomes 800×600.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor

import android.graphics.Bitmap
import kotlin.math.round

/**
 * Description  : Bitmap 放大插值计算
 */
fun Bitmap.upscaleTo(width: Int): Bitmap {
    val pixel = this
    val ppic = Bitmap.createScaledBitmap(
        pixel,
        width,
        round(this.height / this.width.toFloat() * width).toInt(),
        true
    )
    return ppic
}
