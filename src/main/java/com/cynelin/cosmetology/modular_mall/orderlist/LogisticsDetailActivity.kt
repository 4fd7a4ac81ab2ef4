/*
 * Shows the company, tracking number, signed state and track entries for one parcel. The parcel
 * arrives as a Parcelable extra. If it has no track entries and an orderId extra is present,
 * startObserve asks OrderViewModel for the order's logistics. The observer in initData then picks
 * the parcel with the same tracking number before binding.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.model.OrderViewModel
import com.cynelin.cosmetology.modular_mall.orderlist.adapter.OrderLogisticsAdapter
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 一个包裹的物流轨迹
 */
class LogisticsDetailActivity : BaseVMActivity<OrderViewModel>() {

    private val adapter = OrderLogisticsAdapter()
    /**
     * Replaced by the fetched parcel when one matches. It stays null if no extra was passed, and
     * in that case loadDetail binds nothing.
     */
    private var orderLogisticsBean: OrderLogisticsBean? = null

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_logistics_detail

    override fun initView() {
        buildToolBar { title = "物流详情" }
        orderLogisticsBean = intent.getParcelableExtra("orderLogisticsBean")
        findViewById<RecyclerView>(R.id.logisticsRl).apply {
            adapter = this@LogisticsDetailActivity.adapter
            layoutManager = LinearLayoutManager(this@LogisticsDetailActivity)
        }
    }

    override fun initData() {
        mViewModel.orderLogisticsLiveData.observe(this) { list ->
            dismissContentLoading()
            // The package with the same tracking number replaces the one handed over.
            list.firstOrNull { it.logisticsCode == orderLogisticsBean?.logisticsCode }?.let {
                // If no fetched parcel matches, the handed-over parcel is kept and bound as it is.
                orderLogisticsBean = it
            }
            loadDetail()
        }
    }

    override fun startObserve() {
        val orderId = intent.getIntExtra("orderId", 0)
        // Without a track the package list is asked again when the order is known.
        if (orderLogisticsBean?.result?.list.isNullOrEmpty() && orderId != 0) {
            showContentLoading()
            mViewModel.getLogisticsInfo(orderId)
        } else {
            loadDetail()
        }
    }

    private fun loadDetail() {
        val bean = orderLogisticsBean ?: return
        findViewById<TextView>(R.id.companyTv).text = bean.companyName
        findViewById<TextView>(R.id.codeTv).text = "物流单号：${bean.logisticsCode ?: "无"}"
        // Only result status 1 counts as signed; a null result or any other status reads as in
        // delivery.
        findViewById<TextView>(R.id.statusTv).text = if (bean.result?.status == 1) "已签收" else "配送中"
        adapter.setList(bean.result?.list)
    }

    override fun initVM(): OrderViewModel = getViewModel()
}
