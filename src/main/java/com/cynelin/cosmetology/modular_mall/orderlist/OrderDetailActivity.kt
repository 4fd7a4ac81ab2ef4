/*
 * Shows one order's details, fetched by the order code passed in the intent, and runs the actions
 * a user can take on it. initView sets up the item list and the buttons, initData subscribes to
 * the view model's LiveData, and startObserve requests the detail. Each time a non-null detail
 * arrives it replaces orderBean, and setViewData redraws every section from it. isPreferredCoupon
 * comes from the first item and changes the buttons, the refund rules and the freight rows, so it
 * is computed before the other helpers run. Receive, close and external refresh events all reload
 * the detail through the same path.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.cancelorders.ApplyCancelActivity
import com.cynelin.cosmetology.modular_mall.model.OrderViewModel
import com.cynelin.cosmetology.modular_mall.order.RefundDetailActivity
import com.cynelin.cosmetology.modular_mall.orderlist.adapter.OrderDetailShopAdapter
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderSubBean
import kotlinx.android.synthetic.main.modular_mall_activity_order_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.ArrayList
import java.util.Timer

class OrderDetailActivity : BaseVMActivity<OrderViewModel>() {
    /**
     * Created in initView and called only through ?. here.
     */
    private var orderListMultiShopAdapter: OrderDetailShopAdapter? = null

    /**
     * True when the order's first item has productType 1. Set in setViewData and read by the
     * refund check, the button layout and the freight rows.
     */
    var isPreferredCoupon = false
    /**
     * Countdown timer for unpaid orders. While it is non-null, startTime does not create a second
     * one.
     */
    var time: Timer? = null
    /**
     * Copy of orderBean.orderList that backs the adapter, so a click position indexes the same
     * item in both lists.
     */
    private val orderSubBeanList: MutableList<OrderSubBean> = mutableListOf()
    /**
     * Assigned only by the orderDetail observer. Listeners that read it depend on a detail having
     * arrived first.
     */
    lateinit var orderBean: OrderBean
    /**
     * Packages from the latest detail. They are passed to OrderUtil.openLogistics and counted in
     * handleLogistics.
     */
    var orderLogisticsBeanList: ArrayList<OrderLogisticsBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.modular_mall_activity_order_detail
    }

    override fun initView() {
        buildToolBar { }
        // Both start helpers put this extra. Every detail request reuses it.
        code = intent.getStringExtra("code")

        orderRl.layoutManager = LinearLayoutManager(mContext)
        orderListMultiShopAdapter = OrderDetailShopAdapter()
        orderRl.adapter = orderListMultiShopAdapter
        copyTv.click {
            // Copies the order code currently shown in codeTv to the system clipboard.
            val cm = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clipData = ClipData.newPlainText("Label", codeTv.text.toString())
            // 将ClipData内容放到系统剪贴板里。
            cm?.setPrimaryClip(clipData)
            ToastUtils.show(this,"复制成功")
        }
        // refundTv must be registered here for its taps to reach the child-click listener below.
        orderListMultiShopAdapter?.addChildClickViewIds(R.id.refundTv)
        orderListMultiShopAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.refundTv) {
                val tv = view as TextView
                val text = tv.text
                // The button's current label picks the action, so the labels set by the adapter
                // must match these strings exactly.
                when (text) {
                    "加入购物车" -> {
                        mViewModel.addShoppingCart(orderBean.orderList!!.get(position))
                    }
                    "申请退款" -> {
                        // Coupon orders cannot be refunded when discountCodeStatus is 2 (used) or
                        // 1 (timed out); any other value falls through to the refund screen.
                        if (isPreferredCoupon) {
                            if (orderBean.discountCodeStatus == 2) {
                                showToast("已使用，无法退款")
                                return@setOnItemChildClickListener
                            }
                            if (orderBean.discountCodeStatus == 1) {
                                showToast("您已超时，请点击右上角图标联系客服处理")
                                return@setOnItemChildClickListener
                            }
                        }

                        val intent = Intent(mContext, ApplyCancelActivity::class.java)
                        // The tapped item is passed as JSON under "refundBean".
                        intent.putExtra("refundBean", GsonUtils.toJson(orderSubBeanList[position]))
                        startActivity(intent)
                    }
                    "退款中", "退款成功" -> {
                        // Both refund-in-progress and refunded items open the refund detail with
                        // the item's return order id and refund type.
                        RefundDetailActivity.start(this, orderSubBeanList[position].returnOrderId, orderSubBeanList[position].refundType)
                    }
                }
            }
        }
        orderListMultiShopAdapter?.setOnItemClickListener { adapter, view, position ->
            ProductDetailLauncher.launchByCode(
                mContext, orderSubBeanList[position].productCode
            )
        }
        // 设置按钮点击监听
        payTv.click(PayClickListener(this))
        cancelTv.click(CancelClickListener(this))
        deleteTv.click(DeleteClickListener(this))
        // Sends the order id and the current package list. This depends on orderBean already being
        // set.
        logisticsLayout.click {
            OrderUtil.openLogistics(
                this, orderBean.id, orderLogisticsBeanList
            )
        }
    }


    override fun initData() {
        // A null detail only clears the loading view. A non-null one replaces orderBean and
        // redraws the screen.
        mViewModel.orderDetail.observe(this) { bean ->

            dismissContentLoading()
            bean?.let {
                orderBean = it
                orderLogisticsBeanList = orderBean.logisticsList as ArrayList<OrderLogisticsBean>?
                setViewData()
            }
        }
        mViewModel.receiveGoods.observe(this) {
            // Broadcasts the modify event so other screens can update, then reloads this order.
            EventBusUtil.postEvent("ORDER_DETAIL_MODIFY")
            mViewModel.selectDetailsByCode(code)
        }
        mViewModel.closeGoods.observe(this) {
            EventBusUtil.postEvent("ORDER_DETAIL_MODIFY")
            mViewModel.selectDetailsByCode(code)
        }
        mViewModel.deleteOrder.observe(this) {
            // Result code 666 matches the request code that start(fragment) uses.
            setResult(666)
            finish()
        }
        mViewModel.addCartLiveData.observe(this) {
            showToast(it)
        }
        // Lets other screens force a reload through refresh.
        LiveEventBus.get<Any?>("REFRESH_ORDER_DETAIL")
            .observe(this, Observer<Any?> { refresh() })

    }

    override fun startObserve() {
        // The loading view stays until the orderDetail observer dismisses it.
        showContentLoading()
        mViewModel.selectDetailsByCode(code)
    }

    @SuppressLint("SetTextI18n")
    fun setViewData() {
        // An empty or missing item list gives false.
        isPreferredCoupon = orderBean.orderList?.firstOrNull()?.productType == 1
        ShowCouponTipUtil.show(supportFragmentManager, orderBean)
        handleButtonStatus()
        loadOrderDetail()
        // Hidden first, then shown again only for unpaid orders, closed orders with cancelReason
        // 1, and received coupon orders.
        orderStatusDetailTv?.gone()
        when (orderBean.orderStatus) {
            OrderType.WAIT_PAY.type -> {
                startTime()
                orderStatusDetailTv?.visible()
            }
            OrderType.CLOSED.type -> {
                // Sets the adapter's isNoPayStatus: always false for coupon orders, otherwise true
                // only when cancelReason is 1.
                val beanType = orderListMultiShopAdapter
                if (isPreferredCoupon){
                    beanType?.isNoPayStatus = false
                }else{
                    beanType?.isNoPayStatus = orderBean.cancelReason == 1
                }


                orderStatusDetailTv.setText(
                    if (orderBean.cancelReason == 1) {
                        orderStatusDetailTv?.visible()
                        "超时未付款"
                    } else {
                        orderStatusDetailTv?.gone()
                        ""
                    }
                )
            }
            OrderType.HAD_RECEIVE.type -> {
                if (isPreferredCoupon) {
                    orderStatusDetailTv?.visible()
                    // Time left from now until discountCodeEndTime, parsed with the given pattern,
                    // with precision 3 passed to TimeUtils.
                    val couponTime = TimeUtils.getFitTimeSpanByNow(
                        DateUtil.parseToMillis(
                            orderBean.discountCodeEndTime, "yyyy-MM-dd HH:mm:ss"
                        ),
                        3
                    )
                    orderStatusDetailTv?.setText("请在" + couponTime + "内使用，过期将自动作废")
                }
            }
        }
        // Cleared before refilling so that repeated loads do not append duplicate items.
        orderSubBeanList.clear()
        orderBean.orderList?.let { orderSubBeanList.addAll(it) }
        orderListMultiShopAdapter?.setList(orderSubBeanList)
        // 显示解析后的地址信息
        if (orderBean.recordAddress == null) {
            addressLayout.gone()
        } else {
            addressLayout.visible()
            orderBean.recordAddress?.let { address ->
                addressNameTv.text = address.receiver
                addressPhoneTv.text = address.receiverMobile

                // The address parts are joined with no separator.
                addressDetailTv.text =
                    address.provinceName + address.cityName + address.areaName + address.detailAddress
            }
        }

        // Runs after loadOrderDetail so that its package text replaces the carrier line set there.
        handleLogistics()
    }

    private fun handleButtonStatus() {
        // Normal orders, and coupon orders still awaiting payment, take their button labels from
        // the order status. Other coupon orders use the branch below.
        if (!isPreferredCoupon || orderBean.orderStatus == OrderType.WAIT_PAY.type) {
            cancelTv.text = OrderUtil.getOrderStatusText(orderBean.orderStatus)
            // An empty label from OrderUtil hides the button.
            if (cancelTv.text.toString().isEmpty()) {
                cancelTv.gone()
            }
            payTv.text=  OrderUtil.getOrderHint(orderBean.orderStatus)
            if (payTv.text.toString().isEmpty()) {
                payTv.gone()
            }
            // Deletion is offered only for closed or received orders.
            if (orderBean.orderStatus == OrderType.CLOSED.type
                || orderBean.orderStatus == OrderType.HAD_RECEIVE.type
            ) {
                deleteTv.visible()
            } else {
                deleteTv.gone()
            }
        } else {
            cancelTv.gone()
            when (orderBean.orderStatus) {
                // A received coupon order can be deleted only when discountCodeStatus is 1 or 2.
                OrderType.HAD_RECEIVE.type -> when (orderBean.discountCodeStatus) {
                    1, 2 -> {
                        deleteTv.visible()
                    }

                    else -> {
                        deleteTv.gone()
                    }

                }
                OrderType.CLOSED.type -> {
                    deleteTv.visible()
                }
                else -> {
                    deleteTv.gone()
                }
            }

            // Coupon orders take this label from getOrderTip instead of getOrderHint.
            payTv.text =  OrderUtil.getOrderTip(orderBean.orderStatus)
            if (payTv.text.toString().isEmpty()) {
                payTv.gone()
            }
        }

    }

    private fun handleLogistics() {
        // Logistics rows apply only to orders awaiting receipt or already received. Other statuses
        // hide the time row.
        if (orderBean.orderStatus == OrderType.WAIT_RECEIVE.type || orderBean.orderStatus == OrderType.HAD_RECEIVE.type) {
            // 多包裹处理
            if (orderLogisticsBeanList != null && orderLogisticsBeanList!!.isNotEmpty()) {
                if (orderLogisticsBeanList.isNullOrEmpty()) {
                    logisticsLayout.gone()
                } else if (orderLogisticsBeanList!!.size == 1) {
                    // A single package shows the remark of the last entry in its tracking list, or
                    // a no-information text when that list is missing or empty.
                    val result = orderLogisticsBeanList?.firstOrNull()?.result
                    logisticsLayout.visible()
                    if (result != null && result.list.isNotEmpty()) {
                        logisticsDescTv.text = result.list.last().remark
                    } else {
                        logisticsDescTv.text = "暂无物流信息"
                    }
                } else {
                    logisticsLayout.visible()
                    // Several packages show a count message instead. For example, with 3 packages
                    // it says the order was split into 3 packages.
                    logisticsDescTv.text = "该订单已拆成" + orderLogisticsBeanList!!.size + "个包裹发出，点击“查看物流”可查看详情"
                }
            }
            logisticsTimeTv.text = orderBean.carryLastTime

        } else {
            logisticsTimeTv.gone()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadOrderDetail() {
        createTimeTv.text = orderBean.createTime
        // 支付时间
        if (orderBean.payTime.isNullOrEmpty()) {
            // The pay-time value and its label are hidden together when payTime is null or empty.
            // The send-time rows below follow the same rule.
            payTimeTv.gone()
            payTimeDescTv.gone()
        } else {
            payTimeTv.visible()
            payTimeDescTv.visible()
            payTimeTv.text = orderBean.payTime
        }

        // 发货时间
        if (orderBean.sendTime.isNullOrEmpty()) {
            sendTimeTv.gone()
            sendTimeDescTv.gone()
        } else {
            sendTimeTv.visible()
            sendTimeDescTv.visible()
            sendTimeTv.text = orderBean.sendTime
        }

        // Formatted to two decimals with the default locale. For example, 12.5 gives "12.50".
        priceTv.text = String.format("%.2f", orderBean.payAmount)

        if (isPreferredCoupon) {
            // Only visibility changes for coupon orders; the freight text is still filled in
            // below.
            freightTv.gone()
            freightDescTv.gone()
        }
        freightTv.text = "￥" + String.format("%.2f", orderBean.ferighAmount)
        totalTv.text = "￥" + String.format("%.2f", orderBean.orderAmount)
        // Only exactly 0.0 hides the coupon row. For example, 5.0 shows "-￥5.00".
        if (orderBean.couponAmount == 0.0) {
            couponTv.gone()
            couponDescTv.gone()
        } else {
            couponTv.visible()
            couponDescTv.visible()
            couponTv.text = "-￥" + String.format("%.2f", orderBean.couponAmount)
        }

        orderStatusTv.text =  OrderUtil.getOrderStatusTitle(orderBean.orderStatus)

        codeTv.text = orderBean.code


        // Carrier name and tracking number, with "无" when carryCode is null. handleLogistics
        // overwrites this text when packages exist.
        logisticsDescTv.text =
            "物流：${getLogisticsStr(orderBean.carrierType)}\n物流单号：${orderBean.carryCode ?: "无"}"
    }

    var code: String? = null
    override fun initVM(): OrderViewModel {
        return getViewModel<OrderViewModel>()
    }

    //region timer

    fun getLogisticsStr(type: Int): String {
        // Maps carrier numbers 1 through 11 to fixed names. Any other number gives the no-courier
        // text.
        return when (type) {
            1 -> "EMS"
            2 -> "百世快递"
            3 -> "申通快递"
            4 -> "圆通快递"
            5 -> "韵达快递"
            6 -> "中通快递"
            7 -> "顺丰快递"
            8 -> "天天快递"
            9 -> "宅急送快运"
            10 -> "汇通快递"
            11 -> "德邦快递"
            else -> "暂无快递信息"
        }
    }

    @SuppressLint("SetTextI18n")
    fun startTime() {
        if (time == null) {
            // Runs on a daemon thread. The task gets this activity and runs immediately, then
            // every 1000 ms.
            time = Timer("timer", true)
            time!!.schedule(OrderDetailTimerTask(this), 0, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown task once the activity is destroyed.
        time?.cancel()

    }
    //endregion

    fun refresh() {
        // Cancels the timer and clears it so the next unpaid load can start a new one, then shows
        // loading and requests the detail again.
        time?.cancel()
        time = null
        startObserve()
    }

    companion object {

        fun start(fragment: Fragment, code: String) {
            val intent = Intent(fragment.context, OrderDetailActivity::class.java)
            intent.putExtra("code", code)
            // Request code 666 pairs with the result that the deleteOrder observer sets.
            fragment.startActivityForResult(intent, 666)
        }
        fun startWithContext(context: Context?, code: String?) {
            // A null context returns without starting anything. startActivity is used here, so no
            // result comes back.
            val intent = Intent(context ?: return, OrderDetailActivity::class.java)
            intent.putExtra("code", code)
            context?.startActivity(intent)
        }
    }
}
