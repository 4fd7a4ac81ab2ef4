/*
 * Shows a bottom dialog that lists coupons and reports the user's choice through
 * CouponSelectListener. The list is bound to a CouponAdapter with a separately inflated confirm
 * view as its footer. Tapping a row reports that coupon, confirm reports nothing chosen, and close
 * only dismisses.
 */
package com.cynelin.cosmetology.modular_mall

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_mall.adapter.CouponAdapter
import com.cynelin.cosmetology.modular_mall.listener.CouponSelectListener
import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean

class CouponDialog {
    companion object {

        fun show(
            context: Activity, list: MutableList<CouponBean>?, listener: CouponSelectListener
        ) {
            val dialog = BottomDialog(context)
            val inflate = View.inflate(context, R.layout.modular_mall_dialog_coupon_list, null)
            // This layout is inflated on its own rather than found in the dialog layout, because
            // it becomes the adapter footer and holds the confirm button.
            val view = View.inflate(context, R.layout.modular_mall_coupon_item_view, null)
            val ivClose = inflate.findViewById<ImageView>(R.id.iv_close)
            val recyclerView = inflate.findViewById<RecyclerView>(R.id.coupon_list)
            val rlClose = inflate.findViewById<RelativeLayout>(R.id.rl_close)
            val confirm = view.findViewById<Button>(R.id.commit_order)
            recyclerView.layoutManager =
                LinearLayoutManager(context)
            // A null list throws here, before any view is attached or shown.
            val adapter = CouponAdapter(list!!)
            recyclerView.adapter = adapter
            // 将确认按钮所在视图加到列表尾部
            adapter.addFooterView(view)
            // Reports null for both coupon and position, which the listener can tell apart from a
            // row tap.
            confirm.click {
                listener.onCouponSelected(null,null)
                dialog.dismiss()
            }
            rlClose.click{
                dialog.dismiss()
            }
            // The same list instance given to the adapter is indexed by the reported position, so
            // each row maps to its bean.
            adapter.setOnItemClickListener { _, _, position ->
                listener.onCouponSelected(list[position], position)
                dialog.dismiss()
            }
            dialog.setContentView(inflate)
            // This runs after setContentView, and the container's background is made transparent
            // so only the inflated layout's own background shows. If the window or the view is
            // absent, nothing is changed.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

}
