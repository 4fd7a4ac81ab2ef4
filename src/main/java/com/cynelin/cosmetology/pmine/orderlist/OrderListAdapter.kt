/*
 * Binds each order in the list to an item_order row and keeps a live payment countdown for orders
 * awaiting payment. convert fills a nested, non-interactive list of the order's products, the
 * status and price texts and up to two action buttons. Clicks on those buttons and on the row
 * panel go to the adapter's child-click listener. startTime runs a daemon Timer that, every
 * second, writes a formatted countdown into each awaiting order's countDownTime and rebinds that
 * row, so convert displays it. Once no order awaits payment the timer stops itself through
 * cancelTime, and startTime can start it again later.
 */
package com.cynelin.cosmetology.pmine.orderlist

import android.app.Activity
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.mine.OrderBean
import com.cynelin.cosmetology.util.DateUtils
import java.util.Timer
import java.util.TimerTask

class OrderListAdapter(data: List<OrderBean?>): BaseQuickAdapter<OrderBean?, BaseViewHolder>(R.layout.item_order,data) {

    override fun convert(helper: BaseViewHolder, bean: OrderBean?) {

        if (bean != null) {
            // Rows are recycled between orders, so the inner list gets a fresh layout manager and
            // adapter on every bind.
            helper.getView<RecyclerView>(R.id.subRl).run {
                layoutManager = LinearLayoutManager(mContext)
                adapter = OrderListSubAdapter(bean.orderList).apply {
                    run {
                        // Product rows get no click handler of their own, so taps on an order are
                        // handled through the contentPanel click registered below.
                        onItemClickListener=null
                    }
                }
                // Freezing layout and scrolling keeps the nested product list static inside the
                // outer row.
                suppressLayout(true)
            }
            helper.setText(R.id.orderTimeTv,"下单时间:${bean.createTime}")?.
                setText(R.id.orderTypeTv,OrderListHelper.getStatusText(bean.orderStatus)).
                setText(R.id.sunOrderSizeTv,"共${bean.productQuantity}件商品 合计:").
                setText(R.id.allPriceTv,"￥${bean.payAmount}").
                setGone(R.id.orderOptTv2,OrderListHelper.getSecondOptText(bean.orderStatus)!="").
                setText(R.id.orderOptTv2,OrderListHelper.getSecondOptText(bean.orderStatus))?.
                setText(R.id.orderOptTv,if (bean.orderStatus==OrderType.NEED_PAY.type) {
                    // Until the timer has written countDownTime for this order, the full 30-minute
                    // window is shown.
                    if (TextUtils.isEmpty(bean.countDownTime)){
                        "支付 29:59"
                    }else{
                        bean.countDownTime
                    }
                }else{
                    OrderListHelper.getOptText(bean.orderStatus)
                }  )?.
                addOnClickListener(R.id.orderOptTv)?.addOnClickListener(R.id.orderOptTv2)?.addOnClickListener(R.id.contentPanel)


        }


    }



    inner class CountdownTask:TimerTask(){
        override fun run() {
            // Ticks on the Timer thread every second and does its work on the UI thread. When no
            // order awaits payment, the timer is cancelled and `time` is cleared.
            (mContext as Activity).runOnUiThread {
            val hasNeedPay=data.any { it!=null&&it.orderStatus==OrderType.NEED_PAY.type }
            if (hasNeedPay){
                (0 until data.size).forEach { i ->
                    if (data[i]!=null&&data[i]?.orderStatus==OrderType.NEED_PAY.type) {
                        val s = DateUtils.dateToMillis(data[i]?.createTime, "yyyy-MM-dd HH:mm:ss")
                        // createTime must match the pattern above; e.g. an order created 10
                        // minutes ago gives secds 600000 and countTime 1800 − 600 = 1200.
                        val secds = System.currentTimeMillis() - s
                        // seconds left of the 1800-second payment window
                        val countTime = 1800 - secds / 1000
                        data[i]?.countDownTime = OrderListHelper.formatCountDown(countTime.toInt())
                        val activity = mContext as Activity
                        // Only this row is rebound, and convert then reads the new countDownTime.
                        activity.runOnUiThread(RefreshItemTask(i))
                    }
                }
            }else{
                cancelTime()
            }
            }
        }

        inner class RefreshItemTask(val position:Int):Runnable{
            override fun run() {
                notifyItemChanged(position)
            }

        }

    }

    /**
     * Null whenever no countdown is running; startTime checks this so that only one Timer ticks at
     * a time.
     */
    var time:Timer?=null


    fun cancelTime(){
        time?.cancel()
        time=null
    }

    fun startTime(){
        if (time==null){
            // The daemon thread does not keep the process alive, and the first tick runs at once,
            // then every 1000 ms.
            time= Timer("timer", true)
            time?.schedule(CountdownTask(), 0, 1000)
        }
    }

}
