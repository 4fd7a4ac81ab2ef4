/*
 * Shows the skin reports of one day and passes the chosen report id back to the screen that opened
 * it. The day arrives as the currentTime extra. refresh turns it into a range from 00:00 to 24:00
 * and asks SkinReportViewModel for that day's reports. startObserve then fills mData, the list the
 * adapter displays. Tapping a row, or loading a day that has exactly one report, sets that id as
 * the result under SkinReportActivity.DATE_REQUEST_CODE and closes the screen. The toolbar
 * calendar picks another day and repeats the same request.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.adapter.SkinDateAdapter
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDateBean
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinReportViewModel
import kotlinx.android.synthetic.main.modular_hardware_activity_date_result.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SkinDateActivity : BaseVMActivity<SkinReportViewModel>() {
    var adapter: SkinDateAdapter? = null
    private var currentDay: String? = null
    private val mData = mutableListOf<SkinReportDateBean>()
    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_date_result

    override fun initView() {
        buildToolBar {
            title = "肤质报告"
            addDate {
                showcalendar()
            }
        }
        currentDay = intent.getStringExtra("currentTime")
        adapter = SkinDateAdapter(mData)
        recycle_view.adapter = adapter
        recycle_view.layoutManager = LinearLayoutManager(this)
        // mData is the same list instance the adapter was built with, so position indexes it
        // directly.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("reportId", mData[position].id)
            setResult(SkinReportActivity.DATE_REQUEST_CODE, intent)
            finish()
        }
        smartRefreshLayout.setOnRefreshListener {
            refresh()
        }
        // Only pull-to-refresh is used, because the whole day is fetched in one request and there
        // is no paging.
        smartRefreshLayout.setEnableLoadMore(false)
    }


    override fun initVM(): SkinReportViewModel = getViewModel()


    override fun initData() {
        showContentLoading()
        refresh()
    }

    override fun startObserve() {
        mViewModel.reportDateList.observe(this, Observer {
            smartRefreshLayout.finishRefresh(true)
            dismissContentLoading()
            // A null or empty result only shows the empty view and leaves any earlier rows in
            // mData untouched.
            if (!it.isNullOrEmpty()) {
                mData.clear()
                mData.addAll(it)
                // a single report is returned to the caller right away
                if (mData.size == 1) {
                    val intent = Intent()
                    intent.putExtra("reportId", mData[0].id)
                    setResult(SkinReportActivity.DATE_REQUEST_CODE, intent)
                    finish()
                } else {
                    adapter?.notifyDataSetChanged()
                }
            } else {
                showEmptyView()
            }
        })
    }

    // loads the reports of the whole current day
    private fun refresh() {
        val reformatDate = DateUtil.convertDateFormat(currentDay, "yyyy-MM-dd")
        // Both bounds reuse the same converted day, and the end uses 24:00 rather than the next
        // day's 00:00.
        mViewModel.requestReportDates(startDate = "$reformatDate 00:00", endDate = "$reformatDate 24:00")
    }


    private fun showcalendar() {
        SkinDateDialogFragment.newInstance(supportFragmentManager, currentDay)
            .chooseTime = {
                currentDay = it
                val reformatDate = DateUtil.convertDateFormat(currentDay, "yyyy-MM-dd")
                mViewModel.requestReportDates(startDate = "$reformatDate 00:00", endDate = "$reformatDate 24:00")
            }
    }

}
