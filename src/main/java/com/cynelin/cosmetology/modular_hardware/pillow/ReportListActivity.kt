/*
 * Shows a paged list of reports and lets the user pick reports to compare. RefreshViewBlock is
 * built over the shared reportList and the adapter, and it calls the view model's refresh and
 * load-more methods. Results come back through the view model's LiveData, and ReportDataObserver
 * passes them back into the block. Tapping a row asks the view model to select it, and the
 * toolbar's compare text is then restyled. Clicking the compare text opens the compare route with
 * the selected report ids.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.DensityUtils.dp2px
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.ReportListBean
import com.cynelin.cosmetology.modular_hardware.pillow.adapter.ReportListAdapter
import com.cynelin.cosmetology.modular_hardware.pillow.model.ReportListViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_report_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModuleHardwareRouteConstReportListActivity"])
class ReportListActivity: BaseVMActivity<ReportListViewModel>() {

    private var reportListAdapter: ReportListAdapter? = null

    /**
     * This same list instance is handed to RefreshViewBlock together with the adapter.
     */
    var reportList: MutableList<ReportListBean> = mutableListOf()

    private var refreshBlock: RefreshViewBlock<ReportListBean>? = null

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_report_list

    /**
     * Assigned in initView, so updateRightText must not run before initView.
     */
    lateinit var toolBarBuild: ToolBarBuild

    override fun initView() {
        toolBarBuild = buildToolBar {
            title = "选择对比报告"
            // Starts with the disabled background and no click handler; the handler is first
            // attached by updateRightText after a successful selection.
            addRightText("对比").apply {
                setTextColor(Color.WHITE)
                textSize = 12.0F
                setPadding(dp2px(context, 9), dp2px(context, 3), dp2px(context, 9), dp2px(context, 3))
                setBackgroundResource(R.drawable.modular_hardware_shape_compare_txt_disabled)
            }
        }


        reportListAdapter = ReportListAdapter()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = reportListAdapter

        // 创建 refresh view helper
        refreshBlock = RefreshViewBlock.create(
            this,
            refreshLayout,
            reportList,
            reportListAdapter,
            refreshBlock = { mViewModel.refreshReportListData() },
            loadMoreBlock = { mViewModel.loadMoreReportListData() }
        )

        reportListAdapter?.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as ReportListBean

                // When selectReport returns false, nothing changes and a toast is shown instead.
                // On success, every row is redrawn so the new selection shows. With two reports
                // selected, the size is 2 > 1, so compare is enabled; with one selected it stays
                // disabled.
                if (mViewModel.selectReport(item)) {
                   updateRightText(mViewModel.selectedReportList.size > 1)
                    adapter.notifyDataSetChanged()

                } else {
                    showToast("最多选择2份报告")
                }
            }
        }
    }

    override fun initData() {
        mViewModel.reportList.observe(this, ReportDataObserver())
    }

    override fun startObserve() {
        // The loading indicator is shown before refresh; refreshBlock is null-safe here in case
        // initView has not created it.
        showLoading()
        // 执行刷新
        refreshBlock?.refresh()
    }

    override fun initVM(): ReportListViewModel = getViewModel()


    inner class ReportDataObserver : Observer<RefreshBaseBean<ReportListBean>> {
        // Each emission clears loading and hands the data to refreshBlock.onResult, which decides
        // when to call the empty-view lambda.
        override fun onChanged(it: RefreshBaseBean<ReportListBean>) {
            dismissContentLoading()
            refreshBlock?.onResult(it) {
                this@ReportListActivity.showEmptyView()
            }
        }
    }

    /**
     * Finds the first child of the first right-hand toolbar wrapper, which is the text added in
     * initView, and then sets its background and enabled state. The click handler is replaced on
     * every call and reads selectedReportList only at click time. Selected ids 3 and 7 are
     * therefore sent as compareList [3, 7].
     */
    fun updateRightText(enable: Boolean) {
        toolBarBuild.let {
            (it.rightViewWarpList.get(0).getChildAt(0) as TextView).apply {
                setTextColor(Color.WHITE)
                textSize = 12.0F
                setPadding(dp2px(context, 9), dp2px(context, 3), dp2px(context, 9), dp2px(context, 3))
                if(enable){
                    setBackgroundResource(R.drawable.modular_hardware_shape_compare_txt_enabled)
                }else{
                    setBackgroundResource(R.drawable.modular_hardware_shape_compare_txt_disabled)
                }
                this.isEnabled = enable
                onClick {
                    val bundle = Bundle()
                    val reportIdList: List<Int> = mViewModel.selectedReportList.run {
                        map { it.id }
                    }
                    bundle.putIntArray("compareList" ,reportIdList.toIntArray())
                    RouterLaunch.openWithExtras(this@ReportListActivity, "/ModuleHardwareRouteConstReportCompareActivity", extras = bundle)
                }
            }
        }
    }


}
