/*
 * Shows a bottom-sheet dialog listing coupons and reports the user's choice through a
 * CouponListener. show inflates the sheet, binds the list to a new CouponAdapter kept in the
 * companion field, and appends a footer whose button reports no coupon. Tapping a row reports that
 * coupon and its index, while the close icon only dismisses with no callback. Every path that
 * reports a choice also dismisses the dialog.
 */
package com.cynelin.cosmetology.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.mine.CouponBean
import com.cynelin.cosmetology.ktx.ext.listener.CouponListener
import com.cynelin.cosmetology.ktx.ext.setSingleClick
import com.cynelin.cosmetology.pmine.coupon.CouponAdapter

class CouponDialog {
    companion object {
        /**
         * Shared across calls, because each show replaces it with the adapter of the newest
         * dialog.
         */
        var couponAdapter: CouponAdapter? = null
        fun show(context: Activity, couponList: List<CouponBean>?, listener: CouponListener) {
            val dialog = BottomSheetDialog(context)
            val view = View.inflate(context, R.layout.dialog_coupon_list, null)
            val footerView = View.inflate(context, R.layout.coupon_item_view, null)
            val ivClose: ImageView = view.findViewById(R.id.iv_close)
            val rvCoupons: RecyclerView = view.findViewById(R.id.coupon_list)
            val tvNotUse: Button = footerView.findViewById(R.id.btn_sign)
            // A null couponList throws here, before any dialog is shown.
            couponAdapter = CouponAdapter(couponList!!)
            rvCoupons.layoutManager = LinearLayoutManager(context)
            rvCoupons.adapter = couponAdapter
            couponAdapter!!.addFooterView(footerView)
            // The footer button confirms without choosing a coupon
            tvNotUse.setSingleClick {
                listener?.onCouponSelected(null, null)
                dialog.dismiss()
            }
            ivClose.setSingleClick {
                dialog.dismiss()
            }
            couponAdapter?.setOnItemClickListener(CouponItemClickListener(listener, couponList, dialog))

            dialog.setContentView(view)
            // If the sheet container is not found, the safe calls skip this and the default
            // background stays.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            dialog.show()
        }

        private class CouponItemClickListener(
            private val listener: CouponListener?,
            private val couponList: List<CouponBean>,
            private val dialog: BottomSheetDialog
        ) : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // position indexes couponList directly, so rows must map one to one onto that
                // list. For example, tapping the third row reports couponList[2] and 2.
                listener?.onCouponSelected(couponList[position], position)
                dialog.dismiss()
            }
        }
    }
}
