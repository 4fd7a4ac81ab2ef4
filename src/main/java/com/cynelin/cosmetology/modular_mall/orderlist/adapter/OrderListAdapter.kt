/*
 * Binds each order into a list row: the first sub-order's picture and price, or a horizontal strip
 * of all sub-orders when there are several, plus status text, total, coupon expiry and two action
 * buttons whose labels come from OrderUtil. Both convert overloads lead into loadItem, the payload
 * overload only for payload 1. Unpaid orders show a live payment countdown: startTime runs a
 * one-second timer that re-notifies every WAIT_PAY row so getCountTime recomputes the text. The
 * timer stops itself through cancelTime once no such row is left, and endTimer lets the owner
 * react when a countdown reaches zero.
 */
package com.cynelin.cosmetology.modular_mall.orderlist.adapter

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.orderlist.OrderType
import com.cynelin.cosmetology.modular_mall.orderlist.OrderUtil
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderSubBean
import com.noober.background.drawable.DrawableCreator
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Desciption  订单列表适配器
 */
class OrderListAdapter(data: MutableList<OrderBean>) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.modular_mall_item_order, data) {

    /**
     * Invoked by getCountTime whenever an unpaid row is bound after its 30-minute window has
     * passed, which can happen many times for the same row.
     */
    var endTimer: () -> Unit = {}
    /**
     * Non-null while the countdown runs; startTime and cancelTime use it so that only one timer
     * exists at a time.
     */
    var time: Timer? = null

    private fun loadItem(helper: BaseViewHolder, orderBean: OrderBean) {
        val bean: OrderSubBean? = orderBean.orderList?.firstOrNull()
        if (bean != null) {
            //前一件
            ImageLoader.loadCenterCropImage(helper.getView(R.id.orderShopPictureIv), bean.specImage)
            helper.setText(R.id.orderTitleTv, bean.productName
            ).setText(R.id.priceTv, "￥" + PriceFormatter.format(bean.elementPrice.toString())
            ).setText(R.id.numTv, "x" + bean.elementQuantity)
        }

        // setGone hides the view when the condition is true, so the single-item layout shows for 0
        // or 1 sub-orders and multiShopLayout shows for 2 or more.
        helper.setGone(R.id.orderShopCommonLayout, (orderBean.orderList?.size ?: 0) > 1)
        helper.setText(R.id.specTv, if (orderBean.orderList.isNullOrEmpty()) "" else "规格：" + orderBean.orderList!![0].specName)
                .setText(R.id.totalNumTv, "共" + (orderBean.orderList?.size ?: 0).toString() + "件")
                .setGone(R.id.multiShopLayout, (orderBean.orderList?.size ?: 0) <= 1)
                .setText(R.id.couponTimeTv, DateUtil.formatDurationText(DateUtil.parseToMillis(orderBean.discountCodeEndTime, "yyyy-MM-dd HH:mm") - System.currentTimeMillis(), false) + "后失效")
        // The coupon expiry text is computed for every row but shown only when the first
        // sub-order's productType is 1, the order is HAD_RECEIVE and discountCodeStatus is 0.
        helper.setGone(R.id.couponTimeTv, orderBean.orderList?.firstOrNull()?.productType != 1 || orderBean.orderStatus != OrderType.HAD_RECEIVE.type || orderBean.discountCodeStatus != 0)
        val recyclerView = helper.getView<RecyclerView>(R.id.subRl)
        // Horizontal layout that refuses horizontal scrolling, so the thumbnails cannot be
        // scrolled inside the row.
        val layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        // The same RecyclerView is reused across recycled rows, so the decoration at index 0 is
        // dropped before itemPadding is applied again.
        if (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.itemPadding(bottom = 10)
        recyclerView.adapter = OrderListMultiShopAdapter(orderBean.orderList as MutableList<OrderSubBean>?)
        // suppressLayout stops further layout and scroll calls on the nested list once it is set
        // up.
        recyclerView.suppressLayout(true)

        helper.setText(R.id.orderTimeTv, "下单时间:" + orderBean.createTime
        ).setText(R.id.orderStatusTv, OrderUtil.getStatusText(orderBean.orderStatus)
        ).setText(R.id.allPriceTv, String.format("%.2f", orderBean.payAmount)
        ).setGone(R.id.cancelTv, getCancel(orderBean).isEmpty()
        ).setGone(R.id.cancelSpaceView, getOk(orderBean).isEmpty() || getCancel(orderBean).isEmpty()
        ).setGone(R.id.payTv, getOk(orderBean).isEmpty()
        ).setGone(R.id.deleteIv, orderBean.orderStatus != OrderType.HAD_RECEIVE.type && orderBean.orderStatus != OrderType.CLOSED.type
        ).setText(R.id.cancelTv, getCancel(orderBean)
        ).setText(R.id.payTv, if (orderBean.orderStatus == OrderType.WAIT_PAY.type) getCountTime(orderBean) else getOk(orderBean))
        val tvCancel: TextView = helper.getView(R.id.cancelTv)
        val drawable = DrawableCreator.Builder()
                .setCornersRadius(context.dpToPx(4).toFloat())
                .setSolidColor(Color.WHITE)
                .setStrokeWidth(context.dpToPx(1).toFloat())
                .setStrokeColor(Color.parseColor("#5B59DF"))
                .build()

        tvCancel.background = drawable
        tvCancel.setTextColor(Color.parseColor("#FF5A46DA"))


    }

    override fun convert(helper: BaseViewHolder, orderBean: OrderBean, payloads: List<Any>) {
        for (payload in payloads) {
            // Only a payload equal to 1 triggers a rebind; other payloads leave the row as it is.
            if (payload as Int == 1) {
                loadItem(helper, orderBean)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, orderBean: OrderBean) {
        loadItem(helper, orderBean)
    }

    /**
     * 右边Button显示文字
     */
    private fun getOk(orderBean: OrderBean): String {
        // productType 1 on the first sub-order selects OrderUtil's type-one labels; a null or
        // empty list falls through to the default labels.
        return if (orderBean.orderList?.firstOrNull()?.productType != 1) OrderUtil.getOkText(orderBean.orderStatus) else OrderUtil.getOkTextOfTypeOne(orderBean.orderStatus)
    }


    /**
     * 左边Button显示文字
     */
    private fun getCancel(orderBean: OrderBean): String {
        return if (orderBean.orderList?.firstOrNull()?.productType != 1) OrderUtil.getCancelText(orderBean.orderStatus) else OrderUtil.getCancelTextOfTypeOne(orderBean.orderStatus)
    }

    private fun getCountTime(orderBean: OrderBean): String {
        var curTime = orderBean.createTime.let { DateUtil.parseToMillis(it, "yyyy-MM-dd HH:mm:ss") }
        // The payment deadline is createTime plus 30 minutes, and after the next line curTime
        // holds the milliseconds still left.
        curTime += 30 * 60 * 1000
        curTime -= System.currentTimeMillis()
        // hour holds whole minutes within the hour and min the seconds. Example: 725,000 ms left
        // gives 725000 % 3600000 / 60000 = 12 and 725000 % 60000 / 1000 = 5, padded to "05", so
        // the text reads 支付 12:05.
        val hour = curTime % (1000 * 60 * 60) / (1000 * 60)
        val min: String = (curTime % (1000 * 60) / 1000).let {
            if (it < 10) {
                "0$it"
            } else {
                "$it"
            }
        }
        // At or past the deadline endTimer fires and the button shows the label without digits.
        val timeString: String = if (curTime <= 0) {
            endTimer()
            "支付   :  "
        } else {
            "支付 $hour:$min"
        }
        return timeString
    }

    fun startTime() {
        // Returning early keeps a second call from starting another timer while one is running.
        if (time != null) return
        time = timer(name = "timer", initialDelay = 0L, period = 1000L, daemon = true) {
            (context as Activity).runOnUiThread {
                if (data.any { it.orderStatus == OrderType.WAIT_PAY.type }) {
                    for (index in 0 until data.size) {
                        if (data[index].orderStatus == OrderType.WAIT_PAY.type) {
                            // Without a payload, notifyItemChanged rebinds through the
                            // two-argument convert, which recomputes the countdown.
                            notifyItemChanged(index)
                        }
                    }
                } else {
                    // No unpaid order is left, so the timer stops itself.
                    cancelTime()
                }
            }
        }
    }

    fun cancelTime() {
        time?.cancel()
        // Clearing the field lets a later startTime create a fresh timer.
        time = null
    }
}
