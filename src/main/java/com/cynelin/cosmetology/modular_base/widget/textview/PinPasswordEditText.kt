/*
 * Caps input at pinLength characters with a length filter. After any change that leaves the text
 * exactly that long, it calls the listener with the Editable itself.
 */
package com.cynelin.cosmetology.modular_base.widget.textview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text for a PIN of [maxLength] characters: the listener hears the text once it is full.
 */
class PinPasswordEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    fun interface OnPinEnteredListener {
        fun onPinEntered(str: CharSequence?)
    }

    private var pinLength = 4
    private var listener: OnPinEnteredListener? = null

    init {
        // Assigning the array replaces any filters already set, so typing stops at 4 characters.
        filters = arrayOf(InputFilter.LengthFilter(pinLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires again for each change that ends at full length, e.g. replacing one digit
                // of "1234"; with no listener set, nothing is called.
                if (s != null && s.length == pinLength) listener?.onPinEntered(s)
            }
        })
    }

    fun setOnPinEnteredListener(listener: OnPinEnteredListener) {
        this.listener = listener
    }
}
