/*
 * Shows a list of past plans. initData shows a loading state and asks the view model for the
 * history, and the observer in startObserve copies each emitted result into the list the adapter
 * was built with. Tapping a row opens PlanSummaryActivity with that row's id.
 */
package com.cynelin.cosmetology.pplan

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.plan.PlanHistoryBaseBean
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.view.addDivider
import com.cynelin.cosmetology.model.PlanHistoryViewModel
import com.cynelin.cosmetology.pplan.adapter.HistoryAdapter
import kotlinx.android.synthetic.main.activity_plan_history.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

//历史计划列表
class HistoryActivity : BaseVMActivity<PlanHistoryViewModel>() {
    /**
     * The same list instance is passed to HistoryAdapter in initView, and startObserve refills it
     * in place.
     */
    var list: MutableList<PlanHistoryBaseBean> = mutableListOf()
    var historyAdapter: HistoryAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_plan_history
    }

    override fun initVM(): PlanHistoryViewModel {
        return getViewModel()
    }

    override fun initView() {
        titleTv?.text = "历史计划"
        tv_right?.gone()
        historyAdapter = HistoryAdapter(list){id ->
            handleItemClick(id)
        }
        historyRl.adapter = historyAdapter
        historyRl.layoutManager = LinearLayoutManager(this)
        historyRl.addDivider(20,0,0,0,0,20,0,0)
    }
    private fun handleItemClick(id: Int){
        PlanSummaryActivity.start(mContext,id)
    }

    override fun initData() {
        showContentLoading()
        mViewModel.planHistory()
    }

    override fun startObserve() {
        mViewModel.historyList.observe(this, Observer {
            dismissContentLoading()
            // Clearing first means each emission replaces the previous contents instead of adding
            // to them.
            list.clear()
            list.addAll(it)
            // For an empty result, the empty view is shown and setNewData is not called.
            if (list.isEmpty()) {
                showEmptyView()
            } else {
                historyAdapter?.setNewData(list)
            }
        })
    }

}
