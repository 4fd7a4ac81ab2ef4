/*
 * Click handler that reads the activity's current orderBean when tapped. After the user confirms,
 * it asks the activity's view model to delete that order by id, whatever its status.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.view.View
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment

/**
 * 删除已完成或已关闭的订单
 */
class DeleteClickListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        val orderBean = activity.orderBean
        NormalDialogFragment.show(
            content = "确定删除此订单？",
            fragmentManager = activity.supportFragmentManager,
            onConfirm = { activity.mViewModel.deleteOrder(orderBean.id) }
        )
    }
}
