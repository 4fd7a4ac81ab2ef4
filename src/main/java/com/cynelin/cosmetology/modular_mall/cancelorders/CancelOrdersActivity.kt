/*
 * Shows the user's after-sale records in a pull-to-refresh list backed by RefundModel. A row tap
 * opens the record's detail page, and a tap on its cancel_refund view withdraws or deletes the
 * record after a confirm dialog. The adapter and a RefreshViewBlock share refundList; both are
 * built in initView, and the LiveData observers are attached in initData. startObserve then asks
 * for the first load. A successful withdraw or delete does not edit the list locally; it calls
 * refresh on the block again.
 */
package com.cynelin.cosmetology.modular_mall.cancelorders

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.adapter.RefundListAdapter
import com.cynelin.cosmetology.modular_mall.bean.RefundDetailBean
import com.cynelin.cosmetology.modular_mall.model.RefundModel
import com.cynelin.cosmetology.modular_mall.order.RefundDetailActivity
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 售后列表：处理中的可撤销申请，已结束的可删除记录
 */
@RouterUri(path = ["/ModuleMallRouteConstCancelOrdersActivity"])
class CancelOrdersActivity : BaseVMActivity<RefundModel>() {

    /**
     * The adapter renders this same instance and the refresh block fills it, so the positions
     * passed to the click listeners index straight into it.
     */
    private val refundList = mutableListOf<RefundDetailBean>()
    private val adapter = RefundListAdapter(refundList)
    /**
     * Nullable because it can only be built in initView, once the layout views exist; calls made
     * through ?. before then do nothing.
     */
    private var refreshViewBlock: RefreshViewBlock<RefundDetailBean>? = null

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_cancel_orders

    override fun initView() {
        buildToolBar { title = "退款/售后" }
        findViewById<RecyclerView>(R.id.refundRl).apply {
            layoutManager = LinearLayoutManager(this@CancelOrdersActivity)
            adapter = this@CancelOrdersActivity.adapter
        }
        // The first lambda is handed over as the refresh action and the second as the load-more
        // action; both call the view model.
        refreshViewBlock = RefreshViewBlock.create(
            this, findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), refundList, adapter,
            { mViewModel.refresh() },
            { mViewModel.getRefundList() }
        )
        // Registering the id here is what lets the child click listener below fire for the
        // cancel_refund view.
        adapter.addChildClickViewIds(R.id.cancel_refund)
        // A row tap passes both the record id and its type, because the detail page uses the type
        // to decide whether logistics can be filled in.
        adapter.setOnItemClickListener { _, _, position ->
            RefundDetailActivity.start(this, refundList[position].id, refundList[position].type)
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val bean = refundList[position]
            // Status 0 is still in progress and can be withdrawn; a finished record can be deleted.
            if (bean.status == 0) {
                NormalDialogFragment.show(
                    content = "确定撤销售后申请？",
                    fragmentManager = supportFragmentManager,
                    onConfirm = { mViewModel.cancelApply(bean.id) }
                )
            } else {
                NormalDialogFragment.show(
                    content = "确定删除此记录？",
                    fragmentManager = supportFragmentManager,
                    onConfirm = { mViewModel.deleteRecord(bean.id) }
                )
            }
        }
    }

    override fun initData() {
        // Each list result dismisses the loader shown in startObserve, and onResult receives the
        // empty-view lambda along with the data.
        mViewModel.refundOrderList.observe(this, Observer {
            dismissContentLoading()
            refreshViewBlock?.onResult(it) {
                showEmptyView("暂无售后记录")
            }
        })
        // The value carried by the cancel or delete result is ignored; either one just triggers a
        // refresh.
        mViewModel.cancelResult.observe(this, Observer { refreshViewBlock?.refresh() })
        mViewModel.deleteResult.observe(this, Observer { refreshViewBlock?.refresh() })
    }

    /**
     * Shows the full-screen loader before asking for the first page; the list observer in initData
     * dismisses it.
     */
    override fun startObserve() {
        showContentLoading()
        refreshViewBlock?.refresh()
    }

    override fun initVM(): RefundModel = getViewModel()
}
