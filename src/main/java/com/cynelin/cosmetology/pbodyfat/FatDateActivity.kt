package com.cynelin.cosmetology.pbodyfat

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.model.BodyReportViewModel
import com.cynelin.cosmetology.pbodyfat.adpter.FatResultAdapter
import kotlinx.android.synthetic.main.activity_fat_result.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatDateActivity:BaseVMActivity<BodyReportViewModel>(){
    private var currentDay:String? = null
    private val mData = mutableListOf<RerordDetails>()
    var adapter: FatResultAdapter? = null

    private fun refresh(){
        // The query covers the whole chosen day, from 00:00 through 24:00, with the same range
        // pull-to-refresh reuses.
        mViewModel.loadCalendarList("$currentDay 00:00","$currentDay 24:00")
    }

    private fun showcalendar() {
        // The dialog opens on the current day. A picked day replaces currentDay, so later
        // refreshes reload that day and not the launch day.
        FatCalenderDialogFragment.showDialog(supportFragmentManager,currentDay).setChooseTime {
            currentDay = it
            mViewModel.loadCalendarList("$currentDay 00:00","$currentDay 24:00")
        }
    }

    override fun initView() {
        titleTv?.text = "体脂报告"
        right2?.visibility = View.VISIBLE
        right2?.setOnClickListener { showcalendar() }

        currentDay = intent.getStringExtra("currentTime")
        adapter = FatResultAdapter(mData)
        recycle_view.adapter = adapter
        recycle_view.layoutManager = LinearLayoutManager(this)
        // Picking a row hands back that report's id with result code 101, the same way the
        // single-report path does.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("reportId",mData[position].id)
            setResult(101,intent)
            finish()
        }
        smartRefreshLayout.a { refresh() }
    }

    override fun initData() {
        showContentLoading()
        refresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fat_result
    }

    override fun initVM(): BodyReportViewModel  = getViewModel()

    override fun startObserve() {
        mViewModel.calendarDetail.observe(this, Observer {
            // The refresh indicator is stopped on every emission, including empty ones.
            smartRefreshLayout.e(true)
            dismissContentLoading()
            if (it.isNullOrEmpty()){
                showEmptyView()
            }else{
                // The list is cleared first, so it mirrors only the latest day's reports.
                mData.clear()
                mData.addAll(it)
                // A single report for the day is returned right away
                if (mData.size == 1) {
                    val intent = Intent()
                    intent.putExtra("reportId", mData[0].id)
                    setResult(101, intent)
                    finish()
                }else
                    adapter?.notifyDataSetChanged()
            }
        })
    }
}
