/*
 * Shows a pull-to-refresh list of schedule records for one status, which is read from the fragment
 * arguments. initView builds the adapter and a RefreshViewBlock that binds the SmartRefreshLayout,
 * recordList and adapter to refresh and load-more calls on ScheduleViewModel. startObserve passes
 * each result the view model publishes back into that block, which also decides when the empty
 * view appears. Every onResume refreshes again, showing the loading state only while the list is
 * empty. Item taps open the record's detail screen, and taps on the contact or map areas dial the
 * department after a confirmation or open map navigation.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.ScheduleRecordAdapter
import com.cynelin.cosmetology.modular_salon.model.ScheduleViewModel
import com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean
import com.cynelin.cosmetology.modular_salon_export.support.MapNavigator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Describe: 预约List
 */
class ScheduleFragment : BaseVMFragment<ScheduleViewModel>() {

    var adapter: ScheduleRecordAdapter? = null
    var refreshViewBlock: RefreshViewBlock<ScheduleRecordBean>? = null
    /**
     * Shared with RefreshViewBlock; both click handlers index it by adapter position, so it must
     * hold the same rows in the same order as the adapter.
     */
    val recordList = mutableListOf<ScheduleRecordBean>() //datas

    override fun getLayoutId() = R.layout.modular_salon_fragment_schedule_list

    override fun initView() {
        // Null only when no arguments were set (a missing key gives 0); the adapter then gets 0
        // while the view model calls receive null.
        val scheduleListStatus = arguments?.getInt("scheduleListStatus")
        adapter = ScheduleRecordAdapter(scheduleListStatus ?: 0)
        // Only these registered child views reach ChildClickListener; taps elsewhere on a row go
        // to the item click listener.
        adapter?.addChildClickViewIds(R.id.connectLayout, R.id.mapLayout)
        requireView().findViewById<RecyclerView>(R.id.scheduleRl).apply {
            adapter = this@ScheduleFragment.adapter
            layoutManager = LinearLayoutManager(this@ScheduleFragment.context)
            itemPadding(top = 10, bottom = 10)
        }

        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The block invokes the first lambda for refresh and the second for load-more, and both
        // send the same status the adapter was built with.
        refreshViewBlock = RefreshViewBlock.create(this, smartRefreshLayout, recordList, adapter, { mViewModel.refreshScheduleRecords(scheduleListStatus) }, { mViewModel.loadMoreScheduleRecords(scheduleListStatus) })
        adapter?.setOnItemClickListener { _, _, position ->
            //详情
            ScheduleDetailActivity.start(context, recordList[position].id, recordList[position].scheduleType)
        }
        adapter?.setOnItemChildClickListener(ChildClickListener())
    }

    override fun onResume() {
        super.onResume()
        // Loading is shown only before any rows exist; later resumes refresh behind the rows
        // already on screen.
        if (recordList.isEmpty()) showContentLoading()
        refreshViewBlock?.refresh()
    }

    override fun startObserve() {
        mViewModel.scheduleRecordData.observe(this, RecordObserver())
    }

    companion object {
        /**
         * 生成实例
         * @param scheduleListStatus 预约List状态
         */
        fun newInstance(scheduleListStatus: Int) = ScheduleFragment().apply {
            // Read back in initView; without this argument the adapter uses status 0 and the view
            // model gets null.
            arguments = Bundle().apply { putInt("scheduleListStatus", scheduleListStatus) }
        }
    }

    override fun initVM() = getViewModel<ScheduleViewModel>() //viewModel

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class ChildClickListener : OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val id = view.id
            // The dial intent only fills in the number, so the user still confirms the call in the
            // dialer after this dialog.
            if (id == R.id.connectLayout) {
                //联系
                NormalDialogFragment.show(content = "是否拨打电话", confirmText = "拨打", fragmentManager = childFragmentManager, onConfirm = {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + recordList[position].departmentPhone)
                    startActivity(intent)
                })
            } else if (id == R.id.mapLayout) {
                //地图
                MapNavigator.openMap(context, childFragmentManager, recordList[position].latitude, recordList[position].longitude)
            }
        }
    }

    private inner class RecordObserver : Observer<RefreshSalonBaseBean<ScheduleRecordBean>> {
        override fun onChanged(bean: RefreshSalonBaseBean<ScheduleRecordBean>) {
            // Runs on every emission, so the loading state set in onResume is cleared whatever the
            // result holds.
            dismissContentLoading()
            // The trailing lambda is the empty-result callback that onResult invokes.
            refreshViewBlock?.onResult(bean) {
                showEmptyView("暂无预约记录")
            }
        }
    }
}
