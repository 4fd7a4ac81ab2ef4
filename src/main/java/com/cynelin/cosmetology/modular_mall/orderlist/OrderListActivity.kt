/*
 * Lists the user's orders by tab, passing the tab index to OrderViewModel as the status filter.
 * The adapter and a RefreshViewBlock share orderList, and the block's lambdas read orderStatus
 * each time they run, so changing tabs only needs a new index and a refresh. Row buttons either
 * confirm and then call delete, close or receive on the view model, or open the detail page. Each
 * of those results, like any ORDER_DETAIL_MODIFY event, leads back to a refresh. The adapter's
 * countdown starts after each list result and is cancelled on a tab change and on destroy.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.model.OrderViewModel
import com.cynelin.cosmetology.modular_mall.orderlist.adapter.OrderListAdapter
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 我的订单：全部、待付款、待发货、待收货
 */
@RouterUri(path = ["/ModuleMallRouteConstOrderListActivity"])
class OrderListActivity : BaseVMActivity<OrderViewModel>() {

    /**
     * Its size also bounds the pos extra read in initView.
     */
    private val titles = arrayOf("全部", "待付款", "待发货", "待收货")
    private val orderList = mutableListOf<OrderBean>()
    private val adapter = OrderListAdapter(orderList)
    private var refreshViewBlock: RefreshViewBlock<OrderBean>? = null

    /**
     * The tab index is the orderStatus asked for: 0 all, then the first three OrderType values.
     */
    private var orderStatus = 0

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_order_list

    /**
     * Points the base class's emptyView at the refresh layout.
     */
    override fun config(): BaseConfig = BaseConfig.Builder.build {
        emptyView = findViewById(R.id.smartRefreshLayout)
    }

    override fun initView() {
        buildToolBar { title = "我的订单" }
        // An out-of-range pos is clamped, so 7 becomes 3 and -1 becomes 0, and getTabAt below
        // always finds a tab.
        orderStatus = intent.getIntExtra("pos", 0).coerceIn(0, titles.size - 1)
        val recyclerView = findViewById<RecyclerView>(R.id.orderRl)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        refreshViewBlock = RefreshViewBlock.create(
            this, findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), orderList, adapter,
            { mViewModel.refresh(orderStatus) },
            { mViewModel.getOrderList(orderStatus) }
        )
        // An unpaid order whose time ran out is closed by the server, so the list is reloaded.
        adapter.endTimer = { refreshViewBlock?.refresh() }
        // Only these three ids reach the child click listener below.
        adapter.addChildClickViewIds(R.id.cancelTv, R.id.payTv, R.id.deleteIv)
        adapter.setOnItemClickListener { _, _, position ->
            OrderDetailActivity.startWithContext(this, orderList[position].code)
        }
        // The position is captured in each dialog lambda and sent to the view model together with
        // the order id.
        adapter.setOnItemChildClickListener { _, view, position ->
            val order = orderList[position]
            when (view.id) {
                R.id.deleteIv -> NormalDialogFragment.show(
                    content = "确定删除此订单？",
                    fragmentManager = supportFragmentManager,
                    onConfirm = { mViewModel.deleteOrder(order.id, position) }
                )
                // cancelTv cancels only unpaid orders; for any other status it opens the detail
                // page.
                R.id.cancelTv -> when (order.orderStatus) {
                    OrderType.WAIT_PAY.type -> NormalDialogFragment.show(
                        content = "确定取消此订单？",
                        fragmentManager = supportFragmentManager,
                        onConfirm = { mViewModel.closeOrder(order.id, position) }
                    )
                    else -> OrderDetailActivity.startWithContext(this, order.code)
                }
                // payTv confirms receipt, but only for orders awaiting receipt.
                R.id.payTv -> when (order.orderStatus) {
                    OrderType.WAIT_RECEIVE.type -> NormalDialogFragment.show(
                        content = "确认已收到商品？",
                        fragmentManager = supportFragmentManager,
                        onConfirm = { mViewModel.receiveGoods(order.id, position) }
                    )
                    // Paying and the other actions are done on the detail page.
                    else -> OrderDetailActivity.startWithContext(this, order.code)
                }
            }
        }
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        titles.forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
        // The initial tab is selected before the listener is attached, so this selection does not
        // reach onTabSelected; startObserve loads that tab instead.
        tabLayout.getTabAt(orderStatus)?.select()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                orderStatus = tab.position
                // The countdown is stopped before the new tab's data arrives, and the list
                // observer starts it again.
                adapter.cancelTime()
                showContentLoading()
                refreshViewBlock?.refresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initData() {
        mViewModel.orderList.observe(this, Observer {
            dismissContentLoading()
            refreshViewBlock?.onResult(it) {
                showEmptyView("暂无订单")
            }
            // The unpaid countdown ticks only while unpaid orders are listed.
            adapter.startTime()
        })
        // Each action result triggers a full refresh instead of editing orderList at the position
        // that was passed.
        mViewModel.receiveGoods.observe(this, Observer { refreshViewBlock?.refresh() })
        mViewModel.closeGoods.observe(this, Observer { refreshViewBlock?.refresh() })
        mViewModel.deleteOrder.observe(this, Observer { refreshViewBlock?.refresh() })
        // Changes made on the detail page arrive through this event and reload the current tab.
        LiveEventBus.get<Any>("ORDER_DETAIL_MODIFY").observe(this, Observer<Any> { refreshViewBlock?.refresh() })
    }

    override fun startObserve() {
        showContentLoading()
        refreshViewBlock?.refresh()
    }

    /**
     * Stops the adapter's countdown along with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.cancelTime()
    }

    override fun initVM(): OrderViewModel = getViewModel()
}
