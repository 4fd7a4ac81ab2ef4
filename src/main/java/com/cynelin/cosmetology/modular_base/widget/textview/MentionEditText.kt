/*
 * Watches its own text: a single inserted "@" sends the whole text to the listener. After every
 * change, all ForegroundColorSpans are removed and each mention is recoloured in mentionColor. A
 * mention is "@", then one or more characters that are neither "@" nor whitespace, then one
 * whitespace character.
 */
package com.cynelin.cosmetology.modular_base.widget.textview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input that reports a typed "@" (to pick a user to mention) and colours each "@name " mention.
 */
class MentionEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnMentionInputListener {
        fun onMentionInput(text: String?)
    }

    private var listener: OnMentionInputListener? = null
    private var mentionColor = Color.parseColor("#3F82F7")

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a one-character insert counts; pasting "@amy" inserts four characters and
                // fires nothing.
                if (count == 1 && s != null && s[start] == '@') listener?.onMentionInput(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                s ?: return
                s.getSpans(0, s.length, ForegroundColorSpan::class.java).forEach { s.removeSpan(it) }
                Regex("@[^@\\s]+\\s").findAll(s).forEach {
                    // The span includes the trailing whitespace: in "hi @amy x" the match is 3..7,
                    // so 3 to 8 is coloured, while a final "@amy" with no space after it stays
                    // plain.
                    s.setSpan(ForegroundColorSpan(mentionColor), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        })
    }

    fun setOnMentionInputListener(listener: OnMentionInputListener) {
        this.listener = listener
    }

    fun setMentionTextColor(color: Int) {
        // Takes effect at the next text change.
        mentionColor = color
    }
}
