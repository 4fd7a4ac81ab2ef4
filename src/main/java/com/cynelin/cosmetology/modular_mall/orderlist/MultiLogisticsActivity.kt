/*
 * Shows every logistics package of one order as a list and opens the detail screen for the package
 * the user taps. initView reads the list passed in the intent. startObserve uses that list
 * directly when its first entry already carries tracking records. Otherwise it shows a loading
 * state and asks OrderViewModel to fetch the data by order id and logistics type. initData
 * observes the fetched result, stores it in orderLogisticsBeanList and rebuilds the list through
 * loadDetail.
 */
package com.cynelin.cosmetology.modular_mall.orderlist

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.model.OrderViewModel
import com.cynelin.cosmetology.modular_mall.orderlist.adapter.OrderMultiLogisticsAdapter
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MultiLogisticsActivity : BaseVMActivity<OrderViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.modular_mall_acitivty_multi_logistics
    }

    /**
     * One adapter instance is reused by every loadDetail call, so a later fetch replaces the rows
     * through setList instead of creating a new adapter.
     */
    val adapter = OrderMultiLogisticsAdapter()

    override fun initView() {
        buildToolBar {
            title = ""
        }
        //获取物流列表
        orderLogisticsBeanList =
            intent.getParcelableArrayListExtra("orderLogisticsList")
    }

    override fun initData() {
        mViewModel.orderLogisticsLiveData.observe(this) { orderLogisticsBeans ->
            dismissContentLoading()
            orderLogisticsBeanList = orderLogisticsBeans
            loadDetail()
        }
    }

    fun loadDetail() {
        findViewById<RecyclerView>(R.id.bagRl).apply {
            adapter = this@MultiLogisticsActivity.adapter
            layoutManager = LinearLayoutManager(this@MultiLogisticsActivity)
        }
        adapter.setList(orderLogisticsBeanList)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                //点击item 进行多物流查看操作
                startActivity(Intent(this@MultiLogisticsActivity, LogisticsDetailActivity::class.java).apply {
                    // The position indexes orderLogisticsBeanList, which matches the rows because
                    // that same list was handed to setList.
                    putExtra("orderLogisticsBean", orderLogisticsBeanList!![position])
                })
            }
        })
        findViewById<RecyclerView>(R.id.bagRl).itemPadding(top = 8, bottom = 8)
    }

    /**
     * Null until initView reads the intent extra or the ViewModel delivers a result.
     */
    var orderLogisticsBeanList: List<OrderLogisticsBean>? = null

    override fun initVM(): OrderViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // This needs initView to have run first. Only the first entry is checked: if it has a
        // non-empty result list, the passed data is shown as is and no request is made. Null, an
        // empty list or a first entry without records all trigger a fetch.
        if (orderLogisticsBeanList == null || orderLogisticsBeanList!!.isEmpty() || orderLogisticsBeanList!![0].result == null
            || orderLogisticsBeanList!![0].result?.list.isNullOrEmpty()
        ) {
            showContentLoading()
            // Both extras fall back to 0 when the starting screen did not put them.
            mViewModel.getLogisticsInfo(
                intent.getIntExtra("orderId", 0),
                intent.getIntExtra("logisticsType", 0)
            )
        } else {
            loadDetail()
        }
    }
}
