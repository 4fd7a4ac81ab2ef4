/*
 * Shows a bottom-sheet ruler picker for one number and passes the confirmed value to a callback.
 * The ruler and the value label both start at select. A listener copies each ruler change into the
 * label as text. The confirm button parses that label back into a Float for end, so the label
 * alone holds the chosen value, while cancel only dismisses.
 */
package com.cynelin.cosmetology.util.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.widgets.RulerView2
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.zkk.view.rulerview.RulerView

class RulerDialog {
    companion object {
        /**
         * Writes each value it receives as text, so 170f becomes "170.0", the form that the
         * confirm handler parses back.
         */
        private class ValueListener(private val valueTv: TextView) : RulerView.a {
            override fun a(value: Float) {
                valueTv.text = value.toString()
            }

        }

        fun show(
            context: Context?,
            select: Float = 170f,
            min: Float = 20f,
            max: Float = 250f,
            unit: String = "厘米",
            end: (Float) -> Unit = {}
        ) {
            // With a null context nothing is shown and end is never called.
            context ?: return
            val dialog = BottomSheetDialog(context)
            val view = View.inflate(context, R.layout.dialog_ruler, null)
            val rulerView = view.findViewById<RulerView2>(R.id.rulerView)
            val valueTv = view.findViewById<TextView>(R.id.valueTv)
            val sureTv = view.findViewById<TextView>(R.id.sureTv)
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            val unitTv = view.findViewById<TextView>(R.id.unitTv)
            unitTv.text = "单位:${unit}"
            valueTv.text = select.toString()
            rulerView.setRange(select, min, max, 1f)
            rulerView.setOnValueChangeListener(ValueListener(valueTv))
            sureTv.throttleClick {
                dialog.dismiss()
                // The label only ever holds Float.toString() output, so this parse reads back the
                // last value shown.
                end(valueTv.text.toString().toFloat())
            }
            cancelTv.throttleClick {
                dialog.dismiss()
            }
            // The back key cannot close the sheet, so it closes only through the two buttons.
            dialog.setCancelable(false)
            dialog.setContentView(view)
            dialog.show()
        }
    }
}
