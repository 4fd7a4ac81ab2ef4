/*
 * Converts dp sizes to pixels through DensityUtils under two interchangeable names, and reads the
 * screen's pixel width and height from the context's display metrics.
 */
package com.cynelin.cosmetology.modular_base.util2

import android.content.Context

object ScreenUtils {

    @JvmStatic
    fun dp2px(context: Context?, dp: Number): Int = DensityUtils.dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Number): Int = DensityUtils.dp2px(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
