/*
 * Handles the bottom-right button of the order detail screen by reading the order's status from
 * the activity at click time and branching on it. For an order awaiting payment, it offers Alipay
 * or WeChat and asks PayOrderViewModel for payment parameters, and the view model's LiveData
 * observers pass them to PayHelper. For an order awaiting receipt, it confirms first and then lets
 * the activity's view model mark the goods received. For a received or closed order, it either
 * opens the coupon page or puts the goods back in the cart. The payment view model and all its
 * observers are created only when the user first picks a payment way.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_function.pay.PayHelper
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mall.SelectDialog2
import com.cynelin.cosmetology.modular_mall.bean.DialogSelectBean
import com.cynelin.cosmetology.modular_mall.listener.DialogSelectListener
import com.cynelin.cosmetology.modular_mall.model.PayOrderViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 订单详情右下按钮：待付款去支付，待收货确认收货，已完成的优选券去使用，已完成或已关闭再次购买
 */
class PayClickListener(private val activity: OrderDetailActivity) : (View) -> Unit {

    private val payHelper = PayHelper()

    /**
     * Lazy, so the observers are registered once, tied to the activity's lifecycle, the first time
     * a payment way is chosen; later clicks reuse them instead of adding duplicate observers.
     */
    private val payOrderViewModel: PayOrderViewModel by lazy {
        activity.getViewModel<PayOrderViewModel>().also { model ->
            model.aliLiveData.observe(activity, Observer {
                // The loading shown in onDialogSelected is dismissed for every response, and
                // Alipay starts only when the order info is present.
                activity.dismissLoading()
                if (it?.orderInfo != null) payHelper.payAlipay(activity, it.orderInfo)
            })
            model.wxLiveData.observe(activity, Observer {
                activity.dismissLoading()
                if (it != null) payHelper.payWechat(activity, it)
            })
            // A paid order changes status, so the detail and the lists are reloaded.
            LiveEventBus.get<Any>("EVENT_PAY_SUCCESS").observe(activity, Observer<Any> {
                EventBusUtil.postEvent("ORDER_DETAIL_MODIFY")
                activity.refresh()
            })
        }
    }

    override fun invoke(v: View) {
        val orderBean = activity.orderBean
        // Statuses that match none of the branches below do nothing.
        when (orderBean.orderStatus) {
            OrderType.WAIT_PAY.type -> {
                val payWays = mutableListOf(DialogSelectBean("支付宝支付"), DialogSelectBean("微信支付"))
                SelectDialog2.show(activity, payWays, object : DialogSelectListener {
                    override fun onDialogSelected(bean: DialogSelectBean?) {
                        // A null selection returns before showLoading, so no loading is left on
                        // screen.
                        bean ?: return
                        activity.showLoading()
                        // Any title other than the Alipay one goes to WeChat, so this string must
                        // match the first entry of payWays exactly.
                        if (bean.title == "支付宝支付") {
                            payOrderViewModel.alipay(orderBean.id)
                        } else {
                            payOrderViewModel.weixinsendPay(orderBean.id)
                        }
                    }
                })
            }
            OrderType.WAIT_RECEIVE.type -> {
                NormalDialogFragment.show(
                    content = "确认已收到商品？",
                    fragmentManager = activity.supportFragmentManager,
                    onConfirm = { activity.mViewModel.receiveGoods(orderBean.id) }
                )
            }
            OrderType.HAD_RECEIVE.type, OrderType.CLOSED.type -> {
                // A received preferred-coupon order is used at a store, so its codes are shown.
                if (activity.isPreferredCoupon && orderBean.orderStatus == OrderType.HAD_RECEIVE.type) {
                    RouterLaunch.open(activity, "/ModuleSalonRouteConstOptimizationCouponActivity")
                } else {
                    // Closed orders, and received orders that are not preferred coupons, are
                    // bought again by adding the order's goods to the cart.
                    activity.mViewModel.addShoppingCart(orderBean)
                }
            }
        }
    }
}
