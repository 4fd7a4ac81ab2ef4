/*
 * Lists the body-fat reports of one day for one family member and hands the chosen report's id
 * back to the caller. The day and member id come in as intent extras. refresh() turns the day into
 * a start/end range and asks the view model to load it. The view model's calendarList LiveData
 * then feeds the observer in startObserve, which fills the shared list or returns at once. The
 * toolbar date button and pull-to-refresh both go back through refresh(), which needs currentDay
 * and familyUserId set from the intent first.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean
import com.cynelin.cosmetology.modular_hardware.fat.adapter.FatResultAdapter
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import kotlinx.android.synthetic.main.modular_hardware_activity_date_result.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The body-fat reports of one day, to pick one from; the pick goes back as "reportId" with result
 * code 101.
 */
class FatDateActivity : BaseVMActivity<BodyReportViewModel>() {
    private var currentDay: String? = null
    /**
     * Stays -1 when the intent carries no "familyUserId" extra.
     */
    private var familyUserId = -1
    /**
     * The same list instance is given to the adapter, so list positions match adapter positions.
     */
    private val mData = mutableListOf<FatReportDateBean>()
    var adapter: FatResultAdapter? = null

    private fun refresh() {
        // With the day normalised to yyyy-MM-dd, the range runs from "D 00:00" to "D 24:00" for a
        // day D.
        val day = DateUtil.convertDateFormat(currentDay, "yyyy-MM-dd")
        mViewModel.loadCalendarList("$day 00:00", "$day 24:00", familyUserId)
    }

    private fun showcalendar() {
        // The dialog's chooseTime callback delivers the picked day, which replaces currentDay
        // before reloading.
        FatCalenderDialogFragment.newInstance(supportFragmentManager, currentDay, familyUserId).chooseTime = {
            currentDay = it
            refresh()
        }
    }

    override fun initView() {
        buildToolBar {
            title = "体脂报告"
            addDate {
                showcalendar()
            }
        }
        currentDay = intent.getStringExtra("currentTime")
        familyUserId = intent.getIntExtra("familyUserId", -1)
        adapter = FatResultAdapter(mData)
        recycle_view.adapter = adapter
        recycle_view.layoutManager = LinearLayoutManager(this)
        // position indexes mData directly, because the adapter shows that same list.
        adapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("reportId", mData[position].id)
            setResult(FatReportActivity.REQUEST_CODE_DATE_CHOOSE, intent)
            finish()
        }
        smartRefreshLayout.setOnRefreshListener { refresh() }
        // A whole day arrives in one load, so only pull-to-refresh is enabled.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        showContentLoading()
        refresh()
    }

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_date_result

    override fun initVM(): BodyReportViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.calendarList.observe(this, Observer {
            // Both the loading indicator and the refresh spinner are ended whatever the result.
            smartRefreshLayout.finishRefresh(true)
            dismissContentLoading()
            if (it.isNullOrEmpty()) {
                showEmptyView()
            } else {
                mData.clear()
                mData.addAll(it)
                // A single report for the day is returned right away
                if (mData.size == 1) {
                    val intent = Intent()
                    intent.putExtra("reportId", mData[0].id)
                    setResult(FatReportActivity.REQUEST_CODE_DATE_CHOOSE, intent)
                    finish()
                } else
                    adapter?.notifyDataSetChanged()
            }
        })
    }
}
