/*
 * Each call to show builds a fresh vertical list of centred 50dp text rows, one per item plus a
 * final cancel row, and shows it as the sheet's content.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx

/**
 * A bottom sheet listing [PickerItem] names, with a cancel row; a tap hands the item to the listener.
 */
class SelectDialog(context: Context) : BottomDialog(context) {

    interface OnSelectListener {
        fun onSelect(bean: PickerItem)
    }

    fun show(list: List<PickerItem>, listener: OnSelectListener) {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // A row tap only reports the item; the sheet stays open unless the listener dismisses it.
        list.forEach { item ->
            layout.addView(row(item.name, item.colors).apply { setOnClickListener { listener.onSelect(item) } })
        }
        layout.addView(row("取消", "#888888").apply { setOnClickListener { dismiss() } })
        setContentView(layout)
        show()
    }

    private fun row(text: String, color: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 16f
        // An empty colour string falls back to the app's black. Any other value must be a colour
        // Color.parseColor accepts, such as "#888888", or it throws.
        setTextColor(if (color.isEmpty()) ContextCompat.getColor(context, R.color.colorBlack) else Color.parseColor(color))
        layoutParams = LinearLayout.LayoutParams(-1, context.dpToPx(50))
    }
}
