/*
 * Click handler for the left-bottom button on OrderDetailActivity, which reads the activity's
 * current orderBean at click time. An unpaid order gets a confirm dialog that closes it through
 * the activity's view model. An order awaiting receipt opens its logistics using the activity's
 * list, and any other status does nothing.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.view.View
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment

/**
 * 订单详情左下按钮：待付款取消订单，待收货查看物流
 */
class CancelClickListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        val orderBean = activity.orderBean
        when (orderBean.orderStatus) {
            OrderType.WAIT_PAY.type -> {
                NormalDialogFragment.show(
                    content = "确定取消此订单？",
                    fragmentManager = activity.supportFragmentManager,
                    onConfirm = { activity.mViewModel.closeOrder(orderBean.id) }
                )
            }
            OrderType.WAIT_RECEIVE.type -> {
                OrderUtil.openLogistics(activity, orderBean.id, activity.orderLogisticsBeanList)
            }
        }
    }
}
