package com.cynelin.cosmetology.ppillow

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.sleep.SleepCalendarBean
import com.cynelin.cosmetology.model.PillowReportViewModel
import com.cynelin.cosmetology.ppillow.adapter.PillowDateAdapter
import com.cynelin.cosmetology.ppillow.util.PillowCalenderDialogFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_fat_result.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PillowDateActivity : BaseVMActivity<PillowReportViewModel>() {
    private val mData = mutableListOf<SleepCalendarBean>()
    var adapter: PillowDateAdapter? = null
    private var currentDay: String? = null
    override fun initVM(): PillowReportViewModel = getViewModel()

    override fun getLayoutId() = R.layout.activity_fat_result

    private fun refresh() {
        // The window covers the whole of currentDay, from its 00:00 to its 24:00.
        mViewModel.loadSleepCalendarList(currentDay.toString() + " 00:00", currentDay.toString() + " 24:00")
    }

    private fun showcalendar() {
        PillowCalenderDialogFragment.show(supportFragmentManager, currentDay).setChooseTime {
            // Keeping the picked day means a later pull-to-refresh reloads that day.
            currentDay = it
            mViewModel.loadSleepCalendarList(
                currentDay.toString() + " 00:00",
                currentDay.toString() + " 24:00"
            )
        }

    }

    override fun initView() {
        titleTv?.text = "睡眠报告"
        right2?.visibility=View.VISIBLE
        right2?.setOnClickListener { showcalendar() }
        currentDay = intent.getStringExtra("currentTime")
        adapter = PillowDateAdapter(mData)
        recycle_view!!.adapter = adapter
        recycle_view!!.layoutManager = LinearLayoutManager(this)
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent()
                intent.putExtra("reportId", mData[position].id)
                // Result code 101 with "reportId" is the same result sent when a single report
                // arrives, so the caller handles a tapped row and an automatic pick alike.
                setResult(101, intent)
                finish()
            }
        })
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refresh()
            }
        })
    }

    override fun initData() {
        showContentLoading()
        refresh()
    }

    override fun startObserve() {
        mViewModel.sleepCalendarList.observe(this, {
            smartRefreshLayout.e(true)
            // The loading from initData is dismissed before the empty check, so it never stays up
            // when no reports come back.
            dismissContentLoading()
            // On null or empty data, the old rows in mData stay as they were.
            if (it.isNullOrEmpty()) {
                showEmptyView()
                return@observe
            }
            // Clearing first makes each result replace the list instead of adding to it.
            mData.clear()
            mData.addAll(it)
            // A single report for the chosen day is returned right away
            if (mData.size == 1) {
                val intent = Intent()
                intent.putExtra("reportId", mData[0].id)
                setResult(101, intent)
                finish()
            } else {
                adapter?.notifyDataSetChanged()
            }
        })
    }

}
