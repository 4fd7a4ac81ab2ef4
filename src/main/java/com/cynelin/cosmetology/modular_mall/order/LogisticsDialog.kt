/*
 * Builds and shows a bottom dialog that lists carrier names from the given list. Tapping a row
 * passes its index to the listener and dismisses the dialog, while the close area only dismisses
 * it. Nothing is kept between calls, and each call inflates a fresh view and adapter.
 */
package com.cynelin.cosmetology.modular_mall.order

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.adapter.SelectLogisticsAdapter
import com.cynelin.cosmetology.modular_mall.listener.PositionListener

class LogisticsDialog {

    companion object {
        fun show(
            context: Activity,
            logisticsList: MutableList<String>?,
            listener: PositionListener
        ) {
            val dialog = BottomDialog(context)
            val view = View.inflate(
                context, R.layout.modular_mall_select_logitics_dialog, null
            )
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            val logisticsListRv = view.findViewById<RecyclerView>(R.id.logistics_list)
            val rlClose = view.findViewById<RelativeLayout>(R.id.rl_close)
            // The list must be non-null here, since a null list throws before the dialog is built.
            val selectLogisticsAdapter = SelectLogisticsAdapter(logisticsList!!)
            val linearLayoutManager = LinearLayoutManager(context)
            logisticsListRv.layoutManager = linearLayoutManager
            logisticsListRv.adapter = selectLogisticsAdapter
            rlClose.click {
                dialog.dismiss()
            }

            // The listener runs before dismissal, so the caller updates its state while the dialog
            // is still showing.
            selectLogisticsAdapter.setOnItemClickListener { _, _, position ->
                listener.onPositionChanged(position)
                dialog.dismiss()
            }

            dialog.setContentView(view)

            // 将底部弹窗容器的背景设为透明
            val parent = dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            // The container is looked up after setContentView so that it exists, and if the window
            // or view is missing the safe calls skip the change.
            parent?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }
}
