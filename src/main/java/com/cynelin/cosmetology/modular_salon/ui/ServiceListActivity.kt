/*
 * Shows finished service records in a list that can be refreshed and paged. initView wires the
 * RecyclerView, a RefreshViewBlock whose refresh and load-more callbacks ask the view model for
 * finished records, and an item click that opens the detail screen. initData observes
 * scheduleRecordData through RecordObserver, which passes each result back to refreshViewBlock.
 * startObserve shows loading and triggers the first refresh, so it needs initView to have created
 * the block. recordList is shared by the block and the click handler.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.ServiceListAdapter
import com.cynelin.cosmetology.modular_salon.bean.ScheduleListStatus
import com.cynelin.cosmetology.modular_salon.model.ScheduleViewModel
import com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModuleSalonRouteConstServiceListActivity"])
class ServiceListActivity : BaseVMActivity<ScheduleViewModel>() {

    override fun getLayoutId() = R.layout.modular_salon_activity_service_list

    override fun initView() {
        buildToolBar { title = "服务单" }
        findViewById<RecyclerView>(R.id.scheduleRl).adapter = adapter
        findViewById<RecyclerView>(R.id.scheduleRl).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.scheduleRl).itemPadding(0, 0, 0, 0, 10, 10, 0, 0)

        // 两个回调都只查询已完成状态的记录
        refreshViewBlock = RefreshViewBlock.create(
            this, findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout),
            recordList, adapter,
            {
                // Nothing is returned here; the data reaches the list when RecordObserver forwards
                // the observed result to refreshViewBlock.
                mViewModel.refreshScheduleList(ScheduleListStatus.FINISHED.type)
            },
            {
                mViewModel.loadMoreScheduleList(ScheduleListStatus.FINISHED.type)
            }
        )

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes recordList directly, so recordList must stay in step with the
                // adapter's rows.
                ScheduleDetailActivity.startService(
                    this@ServiceListActivity,
                    recordList[position].serviceId,
                    recordList[position].scheduleType
                )
            }
        })
    }

    /**
     * The same instance is handed to RefreshViewBlock and read by the click listener.
     */
    val recordList = mutableListOf<ScheduleRecordBean>()
    var adapter = ServiceListAdapter()
    var refreshViewBlock: RefreshViewBlock<ScheduleRecordBean>? = null
    override fun startObserve() {
        showContentLoading()
        // If refreshViewBlock is still null, no first load starts and nothing dismisses the
        // loading indicator.
        refreshViewBlock?.refresh()
    }

    override fun initData() {
        mViewModel.scheduleRecordData.observe(this, RecordObserver(this))
    }

    override fun initVM() = getViewModel<ScheduleViewModel>()


}
