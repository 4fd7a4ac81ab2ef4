/*
 * Builds a TextWatcherHolder from the caller's block and attaches it to the TextView.
 */
package com.cynelin.cosmetology.modular_base.ktx.ext.listener

import android.widget.TextView

/**
 * desc  : 为TextView添加由[watcher]配置的文本监听
 */
fun TextView.textWatcher(watcher: TextWatcherHolder.() -> Unit) {
    val listener = TextWatcherHolder()
    listener.watcher()
    // The watcher is added, not swapped, so each call stacks another one.
    this.addTextChangedListener(listener)
}

fun TextView.addTextWatcher(watcher: TextWatcherHolder.() -> Unit) = textWatcher(watcher)
