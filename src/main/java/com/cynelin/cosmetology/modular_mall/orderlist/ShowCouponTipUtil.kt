/*
 * Shows a dialog telling the user how long the coupon that came with an order stays valid. It
 * applies only to orders whose status is neither awaiting payment nor closed and whose last
 * sub-order has productType 1. The remaining time is measured from now to the order's
 * discountCodeEndTime, parsed with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.TimeUtils
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean
import com.tencent.mmkv.MMKV

/**
 * 在订单页面弹出提示框显示优惠券记得使用
 * */
class ShowCouponTipUtil {
    companion object {
        fun show(manager: FragmentManager, orderBean: OrderBean) {
            if (orderBean.orderStatus != OrderType.WAIT_PAY.type && orderBean.orderStatus != OrderType.CLOSED.type) {
                //已经支付的订单
                //且为加赠优惠卷则提示
                val orderSubs = orderBean.orderList?.lastOrNull()

                //是加赠的
                if (orderSubs?.productType != null && orderSubs.productType == 1) {
                    //将优惠卷到期时间 提示一下
                    //到期时间
                    val couponEndTime = TimeUtils.getFitTimeSpanByNow(
                        DateUtil.parseToMillis(
                            orderBean.discountCodeEndTime,
                            "yyyy-MM-dd HH:mm:ss"
                        ), 1
                    )

                    val tip = "" + couponEndTime + "内使用，过期将自动作废"
                    // The shown flag is stored per order id in the default MMKV and is set only in
                    // onConfirm. The dialog therefore comes back on later calls for the same order
                    // until the user confirms it.
                    if (!(MMKV.defaultMMKV()
                            .getBoolean("ShowCouponTipUtil" + orderBean.id, false))
                    ) { //没有提示说明该优惠券没显示使用过
                        NormalDialogFragment.show(
                            content = tip,
                            fragmentManager = manager,
                            showCancel = false,
                            onConfirm = {
                                MMKV.defaultMMKV()
                                    .putBoolean("ShowCouponTipUtil" + orderBean.id, true)
                            })
                    }
                }
            }
        }


    }
}
