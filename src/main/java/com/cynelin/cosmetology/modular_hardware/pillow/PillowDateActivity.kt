/*
 * Lists the sleep reports of one day for a family user and sends the chosen report's id back to
 * the calling screen. initView reads the day and user from the launching intent and wires the
 * adapter, toolbar date button, pull-to-refresh and item clicks. initData then shows a loading
 * view and runs the first refresh. Each refresh asks the view model for that day's reports, and
 * startObserve fills the list from the result.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.SleepCalendarBean
import com.cynelin.cosmetology.modular_hardware.pillow.adapter.PillowDateAdapter
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportViewModel
import kotlinx.android.synthetic.main.modular_hardware_activity_date_result.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The sleep reports of one day, to pick one from; the pick goes back as "reportId" with result code
 * 101.
 */
class PillowDateActivity : BaseVMActivity<PillowReportViewModel>() {
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private val mData = mutableListOf<SleepCalendarBean>()
    var adapter: PillowDateAdapter? = null
    private var currentDay: String? = null
    /**
     * Defaults to -1 when the intent has no familyUserId; passed unchanged to both the query and
     * the calendar dialog.
     */
    private var familyUserId = -1
    override fun initVM(): PillowReportViewModel = getViewModel()

    override fun getLayoutId() = R.layout.modular_hardware_activity_date_result

    private fun refresh() {
        // The day is reformatted to yyyy-MM-dd and queried from "day 00:00" to "day 24:00",
        // covering the whole day.
        val day = DateUtil.convertDateFormat(currentDay, "yyyy-MM-dd")
        mViewModel.getSleepCalendarList("$day 00:00", "$day 24:00", familyUserId)
    }

    private fun showcalendar() {
        // The dialog's callback replaces currentDay before reloading, so later pull-to-refresh
        // calls use the picked day.
        PillowCalenderDialogFragment.newInstance(supportFragmentManager, currentDay, familyUserId).chooseTime = {
            currentDay = it
            refresh()
        }
    }

    override fun initView() {
        buildToolBar {
            title = "睡眠报告"
            addDate {
                showcalendar()
            }
        }
        currentDay = intent.getStringExtra("currentTime")
        familyUserId = intent.getIntExtra("familyUserId", -1)
        adapter = PillowDateAdapter(mData)
        recycle_view.adapter = adapter
        recycle_view.layoutManager = LinearLayoutManager(this)
        adapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("reportId", mData[position].id)
            setResult(PillowReportActivity.REQUEST_CODE_DATE, intent)
            finish()
        }
        smartRefreshLayout.setOnRefreshListener { refresh() }
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        showContentLoading()
        refresh()
    }

    override fun startObserve() {
        mViewModel.sleepCalendarDate.observe(this) {
            // Both loading indicators are stopped before the empty check, so they also end when no
            // data arrives.
            smartRefreshLayout.finishRefresh(true)
            dismissContentLoading()
            if (it.isNullOrEmpty()) {
                showEmptyView()
                return@observe
            }
            mData.clear()
            mData.addAll(it)
            // A single report for the chosen day is returned right away
            if (mData.size == 1) {
                val intent = Intent()
                intent.putExtra("reportId", mData[0].id)
                setResult(PillowReportActivity.REQUEST_CODE_DATE, intent)
                finish()
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
