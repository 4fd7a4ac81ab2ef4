/*
 * Runs on a Timer thread and computes how many seconds remain in the 30-minute payment window that
 * starts at the order's createTime. On the UI thread it then shows the countdown. Once the
 * countdown reaches zero, it cancels itself and refreshes the activity.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.widget.TextView
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_mall.R
import java.util.TimerTask

/**
 * 待付款订单的支付倒计时：下单后 30 分钟内支付，到时重新加载详情
 */
class OrderDetailTimerTask(private val activity: OrderDetailActivity) : TimerTask() {
    override fun run() {
        val createTime = DateUtil.parseToMillis(activity.orderBean.createTime, "yyyy-MM-dd HH:mm:ss")
        // For example, an order created at 10:00:00, checked at 10:29:30, leaves 30 seconds.
        val remain = ((createTime + 30 * 60 * 1000 - System.currentTimeMillis()) / 1000).toInt()
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            if (remain <= 0) {
                cancel()
                activity.refresh()
            } else {
                activity.findViewById<TextView>(R.id.orderStatusDetailTv)?.text =
                    OrderUtil.formatCountdown(remain) + "后订单自动关闭"
            }
        }
    }
}
