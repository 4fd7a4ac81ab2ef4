/*
 * Maps an OrderType status code to the Chinese labels shown for an order's status and its left and
 * right buttons, formats countdown text from a number of seconds, and routes to the logistics
 * screens. The documented wrapper functions each forward to one of the status mapping functions,
 * so editing a label in a mapping changes every wrapper built on it. Every mapping returns an
 * empty string for codes it does not list. openLogistics chooses between LogisticsDetailActivity
 * and MultiLogisticsActivity by the size of the logistics list, passing the same extra keys those
 * screens read.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.app.Activity
import android.content.Intent
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean

/**
 * 订单相关 的工具方法扩展
 * */
class OrderUtil {
    companion object {
        const val emptyText7 = ""

        const val emptyText6 = ""

        const val emptyText5 = ""

        const val emptyText4 = ""

        const val emptyText3 = ""

        const val emptyText2 = ""

        const val emptyText1 = ""

        //返回两位数 个位数+0  十位数 原样返回
        private fun padTwoDigits(num: Int): String {
            return when (num) {
                in 0..9 -> "0$num"
                else -> "$num"
            }
        }

        /**
         * Left-button label: cancel order for awaiting payment, view logistics for awaiting
         * receipt, and empty for every other status.
         */
        fun getOrderStatusText(orderState: Int): String {
            return when (orderState) {
                OrderType.WAIT_PAY.type -> {
                    "取消订单"
                }
                OrderType.WAIT_DELIVER.type -> {
                    ""
                }
                OrderType.WAIT_RECEIVE.type -> {
                    "查看物流"
                }
                OrderType.HAD_RECEIVE.type -> {
                    ""
                }
                OrderType.CLOSED.type -> {
                    ""
                }
                OrderType.REFUNDING.type -> {
                    ""
                }
                else -> {
                    ""
                }
            }
        }
        fun getOrderButtonText(orderState: Int): String {
            return when (orderState) {
                OrderType.WAIT_PAY.type -> ""
                else -> ""
            }
        }

        /**
         * Status title for each listed OrderType code; unknown codes give an empty string.
         */
        fun getOrderStatusTitle(orderState: Int): String {
            return when (orderState) {
                OrderType.WAIT_PAY.type -> {
                    "待付款"
                }
                OrderType.WAIT_DELIVER.type -> {
                    "待发货"
                }
                OrderType.WAIT_RECEIVE.type -> {
                    "待收货"
                }
                OrderType.HAD_RECEIVE.type -> {
                    "已完成"
                }
                OrderType.CLOSED.type -> {
                    "已关闭"
                }
                OrderType.REFUNDING.type -> {
                    "退款中"
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * Right-button label: pay when awaiting payment, confirm receipt when awaiting receipt,
         * and buy again for both completed and closed orders.
         */
        fun getOrderHint(orderState: Int): String {
            return when (orderState) {
                OrderType.WAIT_PAY.type -> {
                    "去支付"
                }
                OrderType.WAIT_DELIVER.type -> {
                    ""
                }
                OrderType.WAIT_RECEIVE.type -> {
                    "确认收货"
                }
                OrderType.HAD_RECEIVE.type -> {
                    "再次购买"
                }
                OrderType.CLOSED.type -> {
                    "再次购买"
                }
                OrderType.REFUNDING.type -> {
                    ""
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * Right-button label for coupon orders: pay when awaiting payment, use when received,
         * otherwise empty.
         */
        fun getOrderTip(orderState: Int): String {
            return when (orderState) {
                OrderType.WAIT_PAY.type -> {
                    "去支付"
                }
                OrderType.HAD_RECEIVE.type -> {
                    "去使用"
                }
                else -> {
                    ""
                }
            }
        }

        fun getOrderDescription(orderState: Int): String {
            return when (orderState) {
                OrderType.WAIT_PAY.type -> {
                    ""
                }
                OrderType.WAIT_DELIVER.type -> {
                    ""
                }
                OrderType.WAIT_RECEIVE.type -> {
                    ""
                }
                OrderType.HAD_RECEIVE.type -> {
                    ""
                }
                OrderType.CLOSED.type -> {
                    ""
                }
                OrderType.REFUNDING.type -> {
                    ""
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * 订单列表的状态文字
         */
        fun getStatusText(orderState: Int): String = getOrderStatusTitle(orderState)

        /**
         * 订单列表右边按钮的文字
         */
        fun getOkText(orderState: Int): String = getOrderHint(orderState)

        /**
         * 优选券订单右边按钮的文字
         */
        fun getOkTextOfTypeOne(orderState: Int): String = getOrderTip(orderState)

        /**
         * 订单列表左边按钮的文字
         */
        fun getCancelText(orderState: Int): String = getOrderStatusText(orderState)

        /**
         * 优选券订单左边按钮的文字，只有待付款可取消
         */
        fun getCancelTextOfTypeOne(orderState: Int): String =
            if (orderState == OrderType.WAIT_PAY.type) getOrderStatusText(orderState) else ""

        /**
         * @param time  剩余秒数
         * @param isLongStyle 是否是长类型
         * */
        fun formatCountdown(time: Int, isLongStyle: Boolean = false): String {
            // Zero or negative seconds return "00:00" with no "剩余" prefix, in either style.
            if (time <= 0) return "00:00"

            val totalMinutes = time / 60

            // Under one hour only minutes and seconds are shown. For example, 125 s gives 2 min 5
            // s, so "02:05", which the short style turns into "剩余02:05". The long style returns
            // the bare "02:05" without 时/分/秒 units.
            val text = if (totalMinutes < 60) {
                //小时级别呢就用 分 + 秒 , 分钟不足10前面补0
                val totalSeconds = time % 60
                //返回 分数是否加了0了   秒数有没有加0了
                "${padTwoDigits(totalMinutes)}:${padTwoDigits(totalSeconds)}"
            } else {
                val totalHours = totalMinutes / 60

                // From 100 hours (360000 seconds) upward the whole result is an empty string, so
                // the hour field never needs more than two digits.
                if (totalHours > 99) return ""

                val minute = totalMinutes % 60

                // Seconds left after removing whole hours and minutes. For 3725 s: 62 total
                // minutes give 1 h and 62 % 60 = 2 min, and 3725 - 3600 - 120 = 5 s, so the result
                // is "01:02:05" or "01时02分05秒".
                val second = time - totalHours * 60 * 60 - minute * 60

                if (isLongStyle) {
                    padTwoDigits(totalHours) + "时" + padTwoDigits(minute) + "分" + padTwoDigits(second) + "秒"
                } else {
                    "${padTwoDigits(totalHours)}:${padTwoDigits(minute)}:${padTwoDigits(second)}"
                }
            }
            // Only the short style gets the "剩余" prefix.
            return if (isLongStyle) text
            else "剩余" + text
        }

        /**
         * 打开物流
         * @param activity
         * @param orderId
         * @param orderLogisticsBeanList
         * **/
        fun openLogistics(
            activity: Activity,
            orderId: Int,
            orderLogisticsBeanList: ArrayList<OrderLogisticsBean>?
        ) {
            // A null list opens no screen.
            if (orderLogisticsBeanList == null) {
                return
            }
            // Exactly one package goes straight to the detail screen with that bean and the order
            // id.
            if (orderLogisticsBeanList.size == 1) {
                Intent(activity, LogisticsDetailActivity::class.java).apply {
                    putExtra("orderId", orderId)
                    putExtra("orderLogisticsBean", orderLogisticsBeanList[0])
                }.let {
                    activity.startActivity(it)
                }
            } else {
                // Zero or several packages open the list screen. With an empty list there is no
                // first entry with records, so that screen fetches by orderId. The extra keys here
                // must match the ones MultiLogisticsActivity reads.
                Intent(activity, MultiLogisticsActivity::class.java).apply {
                    putExtra("orderId", orderId)
                    putParcelableArrayListExtra(
                        "orderLogisticsList",
                        orderLogisticsBeanList
                    )
                }.let {
                    activity.startActivity(it)
                }
            }
        }
    }
}
