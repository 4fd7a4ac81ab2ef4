/*
 * Shows a numeric code one character per box in six equal boxes. The real input goes to one
 * EditText laid over the whole row with transparent text and no cursor or background, so only the
 * boxes show what was typed. Every text change redraws all boxes from the text and notifies the
 * listener, and the length filter caps input at six characters.
 */
package com.cynelin.cosmetology.modular_base.widget.inputView

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of [CODE_LENGTH] digit boxes fed by one hidden [editText]; the listener hears each input
 * and the whole code once every box is filled.
 */
class VerificationCodeInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface OnInputListener {
        fun onComplete(code: String?)
        fun onInput()
    }

    companion object {
        const val CODE_LENGTH = 6
    }

    val editText: EditText = EditText(context)
    private val boxes = ArrayList<TextView>()
    private var listener: OnInputListener? = null

    init {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val density = resources.displayMetrics.density
        // Each box takes an equal share of the width through weight 1 at zero width, and is 48dp
        // tall with 4dp on either side.
        repeat(CODE_LENGTH) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.textSize = 22f
            box.setTextColor(Color.parseColor("#FF1C1C1F"))
            val lp = LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f)
            lp.setMargins((4 * density).toInt(), 0, (4 * density).toInt(), 0)
            boxes.add(box)
            row.addView(box, lp)
        }
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        editText.setTextColor(Color.TRANSPARENT)
        editText.background = null
        editText.isCursorVisible = false
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Added after the row, so it sits on top and receives the touches meant for the boxes.
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // Boxes past the end of the text are cleared, so deleting a digit empties its box.
                // E.g. "123" fills boxes 0 to 2 and blanks 3 to 5.
                boxes.forEachIndexed { i, box -> box.text = if (i < code.length) code[i].toString() else "" }
                listener?.onInput()
                // onInput comes first on every change. onComplete follows only while the text is
                // six long, and it fires again on any later change that leaves it at six.
                if (code.length == CODE_LENGTH) listener?.onComplete(code)
            }
        })
    }

    fun setOnInputListener(listener: OnInputListener) {
        this.listener = listener
    }

    /** Empties every box for a new try. */
    fun clearAll() {
        // Goes through the text watcher, so the boxes empty and the listener's onInput is called.
        editText.setText("")
    }
}
