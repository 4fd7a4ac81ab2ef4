/*
 * Shows a bottom dialog with a single-choice list and hands the confirmed item to
 * DialogSelectListener. Row taps rebuild the caller's own list so that only the tapped bean is
 * selected. The tapped index is kept in selectPosition, which confirm later reads. The list is
 * changed in place, so the caller's list keeps the new selection even when the dialog is closed
 * without confirming.
 */
package com.cynelin.cosmetology.modular_mall

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CloneUtils
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_mall.adapter.SelectAdapter
import com.cynelin.cosmetology.modular_mall.bean.DialogSelectBean
import com.cynelin.cosmetology.modular_mall.listener.DialogSelectListener

class SelectDialog2 {
    companion object {

        fun show(
            context: Activity, list: MutableList<DialogSelectBean>?, listener: DialogSelectListener
        ) {
            val dialog = BottomDialog(context)
            val inflate = View.inflate(context, R.layout.modular_mall_dialog_select, null)
            val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
            val closeRl = inflate.findViewById<RelativeLayout>(R.id.closeRl)
            val confirmTv = inflate.findViewById<TextView>(R.id.confirmTv)
            val nestedScrollView = inflate.findViewById<NestedScrollView>(R.id.nestedScrollView)
            // A null list throws here before the dialog is built.
            val adapter = SelectAdapter(list!!)
            recyclerView.layoutManager =
                LinearLayoutManager(context)
            recyclerView.adapter = adapter
            // Turning off the RecyclerView's own nested scrolling lets the enclosing
            // NestedScrollView do all the scrolling.
            recyclerView.isNestedScrollingEnabled = false
            closeRl.click {
                dialog.dismiss()
            }
            // -1 means nothing is selected. If several beans arrive with isSelect set, the last
            // one wins.
            var selectPosition = -1
            list.forEachIndexed { index, dialogSelectBean ->
                if (dialogSelectBean.isSelect){
                    selectPosition = index
                }
            }
            nestedScrollView.setOnTouchListener { _: View?, _: MotionEvent? ->
                if (!nestedScrollView.canScrollVertically(-1)) {
                    // 已滚动到顶部时允许父布局拦截触摸事件，否则禁止拦截
                    nestedScrollView.requestDisallowInterceptTouchEvent(false)
                } else {
                    nestedScrollView.requestDisallowInterceptTouchEvent(true)
                }
                // Returning false leaves the touch to the scroll view's normal handling, so the
                // listener only adjusts interception.
                false
            }
            adapter.setOnItemClickListener { _, _, position ->
                val newList = ArrayList<DialogSelectBean>()
                // For example, with three items where index 0 is selected, tapping index 2 yields
                // copies flagged false, false, true, and selectPosition becomes 2.
                selectPosition = position
                // 复制每一项并只把点击的那一项设为选中
                list.forEachIndexed { index, any ->
                    val gsonObject: DialogSelectBean = CloneUtils.deepClone(any, DialogSelectBean::class.java)
                    gsonObject.isSelect = position==index
                    newList.add(gsonObject)
                }
                // The list is cleared and refilled rather than replaced, so every holder of this
                // list reference sees the new beans.
                list.clear()
                list.addAll(newList)
                adapter.notifyDataSetChanged()
            }
            confirmTv.click {
                // With nothing ever selected, confirm only dismisses and the listener is not
                // called.
                if (selectPosition!=-1){
                    listener.onDialogSelected(list[selectPosition])
                }
                dialog.dismiss()
            }
            dialog.setContentView(inflate)
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

}
