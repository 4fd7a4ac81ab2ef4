/*
 * Shows one page-by-page list of orders, filtered by the type read from the fragment arguments,
 * using OrderViewModel. Pull-to-refresh and load-more call the view model. Its orderList emissions
 * are appended to the `order` list, which is shared with the adapter, while the last and error
 * emissions end the loading indicators. Row buttons act on the order's status: pay, confirm
 * receipt, open goods, close or delete. The view model reports back a position, and the matching
 * row is then updated or removed. The adapter timer (startTime/cancelTime) runs only for types 0
 * and 1.
 */
package com.cynelin.cosmetology.pmine.orderlist

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.bean.mine.OrderBean
import com.cynelin.cosmetology.common.NormalDialogFragment
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.ktx.ext.view.setPaddings
import com.cynelin.cosmetology.model.OrderViewModel
import com.cynelin.cosmetology.pshop.goods.detail.GoodsDetailActivity
import com.cynelin.cosmetology.pshop.order.PayOrderActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import kotlinx.android.synthetic.main.fragment_order.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 订单列表
 */
class OrderFragment : BaseVMFragment<OrderViewModel>() {


    /**
     * Order filter passed to every refresh and loadOrderList call. Types 0 and 1 also start the
     * adapter timer.
     */
    var type = 0
    /**
     * Built in initView over the same `order` list, so changing `order` and then calling a notify
     * method is what updates the screen.
     */
    var orderListAdapter: OrderListAdapter? = null


    /**
     * Pages are only appended here, and the list is cleared only on pull-to-refresh, so click
     * positions index straight into it.
     */
    private var order: MutableList<OrderBean?> = mutableListOf()

    /**
     * Maps the adapter position at delete confirmation to its bean, so the removal can find the
     * row by equality. An emitted position with no entry is ignored.
     */
    private val pendingDeletes = mutableMapOf<Int, OrderBean?>()


    companion object {
        // The type is stored under "type" and read back in initView.
        fun newInstance(type: Int): OrderFragment {
            val fragment = OrderFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer that the orderList observer starts.
        orderListAdapter?.cancelTime()
    }

    override fun initView() {
        // getInt falls back to 0 when the key is absent.
        type = arguments?.getInt("type", 0)!!
        orderListAdapter = OrderListAdapter(order)
        recyclerView.adapter = orderListAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setPaddings(10, 0, 0, 0)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The list is cleared before the request because the orderList observer appends. Without
        // this, the new first page would land after the stale rows.
        smartRefreshLayout.setOnRefreshListener {
            orderListAdapter?.cancelTime()
            order.clear()
            orderListAdapter?.notifyDataSetChanged()

            lastTv.hide()
            smartRefreshLayout.setEnableLoadMore(true)

            viewModel.refresh(type = type)
        }

        smartRefreshLayout.setOnLoadMoreListener {
            // No page number is passed here, so the view model decides which page comes next.
            viewModel.loadOrderList(type)
        }

        orderListAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.contentPanel -> {
                    //订单详情
                    activity?.run {
                        OrderDetailActivity.start(
                            this,
                            (order[position]?.code).toString()
                        )

                    }

                }
                R.id.orderOptTv -> {
                    // NEED_PAY opens payment with id, amount and createTime. NEED_DELIVER confirms
                    // receipt. Received, refunding and closed orders open the goods detail.
                    when (order[position]?.orderStatus) {
                        OrderType.NEED_PAY.type -> {
                            val map = hashMapOf<String, Any?>()
                            map["id"] = order[position]?.id
                            map["sell"] = order[position]?.payAmount
                            map["createTime"] = order[position]?.createTime

                            ActivityNavigator.startActivity(
                                mContext, PayOrderActivity::class.java, map
                            )
                        }
                        OrderType.NEED_DELIVER.type -> {
                            // The position comes back through receiveGoods to update this row.
                            viewModel.confirmReceipt(order[position]?.id!!, position)
                        }
                        OrderType.HAD_RECEIVE.type,
                        OrderType.REFUNDING.type,
                        OrderType.CLOSED.type -> {
                            val map = hashMapOf<String, Any?>()
                            // Only the first item's elementId is used.
                            map["id"] = order[position]?.orderList?.get(0)?.elementId

                            ActivityNavigator.startActivity(
                                mContext, GoodsDetailActivity::class.java, map
                            )

                        }
                    }
                }
                R.id.orderOptTv2 -> {
                    //取消订单

                    if (order[position]?.orderStatus == OrderType.NEED_PAY.type) {
                        // Closing is offered only for NEED_PAY and deleting only for CLOSED. Other
                        // statuses do nothing.
                        NormalDialogFragment.show(
                            "确定关闭此订单？",
                            confirmText = "确定",
                            cancelText = "取消",
                            fragmentManager = childFragmentManager,
                            confirmListener = {
                                viewModel.closeOrder(order[position]?.id!!, position)
                            }
                        )
                    } else if (order[position]?.orderStatus == OrderType.CLOSED.type){
                        NormalDialogFragment.show(
                            "确定删除此订单？",
                            confirmText = "确定",
                            cancelText = "取消",
                            fragmentManager = childFragmentManager,
                            confirmListener = {
                                pendingDeletes[position] = order[position]
                                viewModel.deleteOrder(order[position]?.id!!, position)
                            }
                        )
                    }




                }
            }
        }
        orderListAdapter?.setOnItemClickListener { _, _, position ->
            //订单详情
            activity?.run {
                // A null code becomes the text "null" through Kotlin's nullable toString.
                OrderDetailActivity.start(
                    this,
                    (order[position]?.code).toString()
                )

            }

        }
    }

    override fun initData() {
        // The loading overlay is dismissed by the orderList, error or last observer.
        showContentLoading()
        viewModel.refresh(type = type)
    }

    override fun startObserve() {
        // Both indicators are finished because either gesture may have started the request.
        // Example: refresh clears the list to 0 rows, a page of 10 arrives, the size is 10, and
        // setNewData shows them. An empty first page shows the empty view instead.
        viewModel.orderList.observe(this, androidx.lifecycle.Observer {
            dismissContentLoading()
            order.addAll(it)

            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()

            if (order.size == 0) {
                showEmptyView()
            } else {
                orderListAdapter?.setNewData(order)
                if (type == 0 || type == 1) {
                    // Posted so the timer starts after the RecyclerView has laid out the new rows.
                    recyclerView.post {
                        orderListAdapter?.startTime()
                    }

                }
            }
        })
        // Errors leave the list unchanged and only stop the indicators.
        viewModel.error.observe(this, androidx.lifecycle.Observer {
            dismissContentLoading()
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
        })
        viewModel.last.observe(this, androidx.lifecycle.Observer {
            dismissContentLoading()
            // After the last page, load-more stays off. Refresh hides lastTv and turns
            // load-more back on.
            smartRefreshLayout.setEnableLoadMore(false)
            lastTv.show()
        })
        viewModel.receiveGoods.observe(this, androidx.lifecycle.Observer {
            // The status is set locally from the emitted position, without a reload.
            order[it]?.orderStatus = OrderType.HAD_RECEIVE.type
            orderListAdapter?.notifyItemChanged(it)
        })
        viewModel.closeGoods.observe(this, androidx.lifecycle.Observer {
            // Same local update, marking the row CLOSED.
            order[it]?.orderStatus = OrderType.CLOSED.type
            orderListAdapter?.notifyItemChanged(it)
        })
        viewModel.deleteOrder.observe(this, androidx.lifecycle.Observer {
            // Removing a row shifts every later position down by one. Positions already sent with
            // pending close or confirm calls then point one row further on.
            val bean = pendingDeletes.remove(it) ?: return@Observer
            // The row is found by equality, not position. An index of -1 means the bean is gone,
            // for example after a refresh, and nothing is removed.
            val index = order.indexOf(bean)
            if (index >= 0) {
                order.removeAt(index)
                orderListAdapter?.notifyItemRemoved(index)
            }
        })
    }

    /**
     * The view model is obtained through Koin.
     */
    override fun initVM() = getViewModel<OrderViewModel>()


    override fun getLayoutId() = R.layout.fragment_order

}
