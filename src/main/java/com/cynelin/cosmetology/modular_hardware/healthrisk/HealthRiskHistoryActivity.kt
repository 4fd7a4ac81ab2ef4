/*
 * Shows a paged list of past risk reports and returns the chosen one to the caller. initView
 * builds the adapter and a RefreshViewBlock that share historyList, and initData starts the first
 * load. startObserve hands each ViewModel result to the block, with showEmptyView as its empty
 * callback. Tapping a row sends that report's id back and closes the screen.
 */
package com.cynelin.cosmetology.modular_hardware.healthrisk

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.RiskHistory
import kotlinx.android.synthetic.main.modular_hardware_activity_health_risk_history.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HealthRiskHistoryActivity : BaseVMActivity<HealthRiskAlertViewModel>() {

    var adapter: HealthHistoryAdapter? = null
    var riskHistoryBlock: RefreshViewBlock<RiskHistory>? = null
    /**
     * The same list object goes to the adapter and the refresh block, so a clicked position
     * indexes straight into it.
     */
    var historyList: MutableList<RiskHistory> = mutableListOf()

    override fun initData() {
        showContentLoading()
        // If riskHistoryBlock is still null, nothing loads and the loading view stays shown.
        riskHistoryBlock?.refresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_health_risk_history
    }

    override fun initVM(): HealthRiskAlertViewModel {
        return getViewModel()
    }

    override fun initView() {
        buildToolBar {
            title = "历史记录"
        }
        adapter = HealthHistoryAdapter()
        adapter?.setList(historyList)
        historyRl.adapter = adapter
        historyRl.layoutManager = LinearLayoutManager(this)
        historyRl.itemPadding(bottom = 20)
        riskHistoryBlock = RefreshViewBlock.create(this,
            smartRefreshLayout,
            historyList,
            adapter,
            { mViewModel.riskHistory() },
            { mViewModel.riskHistory(false) })
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = Intent()
                val record = historyList[position]
                data.putExtra("reportId", record.id)
                // The caller's REQUEST_HISTORY constant is used as the result code, and the
                // reportId extra carries record.id.
                setResult(HealthRiskAlertV2Activity.REQUEST_HISTORY, data)
                finish()
            }
        })
    }

    override fun startObserve() {
        mViewModel.riskHistoryLd.observe(
            this
        ) { bean ->
            dismissContentLoading()
            // Loading is dismissed on every emission, before the block handles the bean.
            riskHistoryBlock?.onResult(bean) { showEmptyView() }
        }
    }
}
