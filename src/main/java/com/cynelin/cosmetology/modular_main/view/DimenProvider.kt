/*
 * Declares how a view obtains its default, start and end sizes from a Context.
 */
package com.cynelin.cosmetology.modular_main.view

import android.content.Context

interface DimenProvider {
    fun getDefaultSize(context: Context): Float
    fun getStartSize(context: Context): Float
    fun getEndSize(context: Context): Float
}
