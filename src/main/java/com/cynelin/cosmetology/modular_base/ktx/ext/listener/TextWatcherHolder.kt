/*
 * Implements TextWatcher by forwarding each of its three callbacks to an optional lambda, which
 * callers set through the setters or the same-named builder-style methods; a callback whose lambda
 * is still null does nothing.
 */
package com.cynelin.cosmetology.modular_base.ktx.ext.listener

import android.text.Editable
import android.text.TextWatcher

class TextWatcherHolder : TextWatcher {
    private var afterTextChangedListener: ((s: Editable?) -> Unit)? = null
    private var beforeTextChangedListener: ((s: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? = null
    /**
     * The property setter would get the same JVM name and signature as setOnTextChangedListener
     * below, so it is renamed to avoid the clash.
     */
    @set:JvmName("assignOnTextChangedListener")
    var onTextChangedListener: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? = null
    fun setAfterTextChangedListener(listener: (s: Editable?) -> Unit) {
        afterTextChangedListener = listener
    }

    /**
     * Overloads the TextWatcher callback of the same name, told apart by its function-typed
     * parameter; it stores the lambda instead of firing it.
     */
    fun afterTextChanged(listener: (s: Editable?) -> Unit) = setAfterTextChangedListener(listener)

    fun onTextChanged(listener: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) =
        setOnTextChangedListener(listener)

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedListener?.invoke(s)
    }

    fun setBeforeTextChangedListener(listener: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit) {
        beforeTextChangedListener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedListener?.invoke(s, start, count, after)
    }

    fun setOnTextChangedListener(listener: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        onTextChangedListener = listener
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedListener?.invoke(s, start, before, count)
    }
}
