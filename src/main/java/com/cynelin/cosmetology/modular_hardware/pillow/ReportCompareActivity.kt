/*
 * Shows a comparison of sleep reports whose ids arrive in the "compareList" int-array extra.
 * initView builds the adapter, and initData registers the observer that passes
 * ReportCompareViewModel's compareData into it. startObserve sends the ids to loadCompareReports.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.ReportCompareItemBean
import com.cynelin.cosmetology.modular_hardware.pillow.adapter.ReportCompareAdapter
import com.cynelin.cosmetology.modular_hardware.pillow.model.ReportCompareViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_report_compare.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModuleHardwareRouteConstReportCompareActivity"])
class ReportCompareActivity : BaseVMActivity<ReportCompareViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_report_compare
    }

    var reportCompareAdapter: ReportCompareAdapter? = null

    var reportIdArray: IntArray? = null

    override fun initData() {
        mViewModel.compareData.observe(this, Observer<MutableList<ReportCompareItemBean>> {
            dismissContentLoading()
            // The adapter is created in initView; the observer assumes it already exists when data
            // arrives.
            reportCompareAdapter!!.setList(it)
            reportCompareAdapter!!.notifyDataSetChanged() })
    }

    override fun initView() {
        buildToolBar {
            title = "睡眠对比详情"
        }

        reportCompareAdapter = ReportCompareAdapter()
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        recyclerView.adapter = reportCompareAdapter
    }

    override fun startObserve() {
        reportIdArray = intent.getIntArrayExtra("compareList")
        // The ids are joined with a comma after each one, so [12, 15] becomes "12,15,", trailing
        // comma included.
        var reportStr = ""

        // Without the extra, no request is sent and no loading indicator is shown.
        reportIdArray?.let {
            for (index in it) {
                reportStr += "$index,"
            }

            showLoading()
            mViewModel.loadCompareReports(reportStr)
        }
    }

    override fun initVM(): ReportCompareViewModel {
        return getViewModel()
    }
}
