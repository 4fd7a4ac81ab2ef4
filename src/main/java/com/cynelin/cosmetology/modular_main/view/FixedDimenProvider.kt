/*
 * Supplies fixed sizes: start and end are given in dp and converted to pixels through dpToPx,
 * while defaultSize is returned as given.
 */
package com.cynelin.cosmetology.modular_main.view

import android.content.Context
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx

open class FixedDimenProvider(
    @JvmField val endSize: Float,
    @JvmField val startSize: Float = 0f,
    @JvmField val defaultSize: Float = 0f
): ILine {
    override fun getDefaultSize(context: Context) = defaultSize
    override fun getStartSize(context: Context) = context.dpToPx(startSize).toFloat()
    override fun getEndSize(context: Context) = context.dpToPx(endSize).toFloat()
}
