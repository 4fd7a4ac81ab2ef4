/*
 * Shows a bottom sheet with a ruler picker, and each move of the ruler is echoed in a text view
 * above it. Confirming closes the sheet and passes that shown value to the callback. Nothing is
 * shown when context is null.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.ktx.ext.setClickListener
import com.cynelin.cosmetology.modular_base.widget.view.RulerView2

//尺子样式的选择器
class RulerDialog {
    companion object{
        //需要给一个初选值select,和最小刻度min，最大刻度max,单位unit 值以及选择回调
        fun show(
                context: Context?,
                select: Float = 170f,
                min: Float = 20f,
                max: Float = 250f,
                unit: String = "厘米",
                end: (value: Float) -> Unit = {}
        ){
            context ?: return//context为空时直接返回
            val bottom = BottomDialog(context)
            val view = View.inflate(context, R.layout.dialog_ruler, null)
            val rulerHeight = view.findViewById<RulerView2>(R.id.rulerHeight)
            val valueTv = view.findViewById<TextView>(R.id.valueTv)//尺子上方的显示值
            val sureTv = view.findViewById<TextView>(R.id.sureTv)
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            val unitTv = view.findViewById<TextView>(R.id.unitTv)
            unitTv.text = "单位:${unit}"//单位
            valueTv.text = select.toString()//初选值


            //尺子的设置：初选值，最小刻度，最大刻度，每步长度
            rulerHeight.setValueRange(select, min, max, 1f)
            // Each ruler change rewrites valueTv, which is the only place the chosen value is held
            // for the confirm button to read.
            rulerHeight.setOnValueChangeListener { reValue ->
                valueTv.text = "$reValue"
            }

            sureTv.setClickListener {
                bottom.dismiss()
                // Parses the shown text back to a Float; if the ruler never moved this is select,
                // e.g. 170f is shown as "170.0" and returns 170.0.
                end(valueTv.text.toString().toFloat())//返回最终选择的值(转一下)
            }
            // Cancel only dismisses the sheet; end is not called.
            cancelTv.setClickListener {
                bottom.dismiss()
            }
            // Cancelable is off, which leaves the two button listeners above as the code here that
            // dismisses the sheet.
            bottom.setCancelable(false)
            bottom.setContentView(view)
            bottom.show()
        }
    }
}
