package com.cynelin.cosmetology.modular_main.view

import android.content.Context

/**
 * The connector line of a HomeWidget: the straight part ends after getEndSize, the bent part is
 * getStartSize long and rises at getAngle degrees, which is the provider's default size.
 */
interface ILine : DimenProvider {
    fun getAngle(context: Context): Float = getDefaultSize(context)
}
