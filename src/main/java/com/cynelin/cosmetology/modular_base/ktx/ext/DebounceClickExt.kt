package com.cynelin.cosmetology.modular_base.ktx.ext

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores taps coming within [interval] ms of the last one it let through.
 */
fun View.setOnDebounceClick(interval: Long = 500L, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= interval) {
            last = now
            block(it)
        }
    }
}
