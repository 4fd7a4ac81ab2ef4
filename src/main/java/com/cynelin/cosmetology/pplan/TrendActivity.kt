/*
 * Shows trend data for one plan as six swipeable tabs. start passes planId, initView reads it
 * back, and initData shows a loading state and asks the view model to loadTrend. When trendList
 * emits, the activity stores the result and creates one TrendFragment per title with a bundle of
 * type, showType, unit and desc. It then binds the pager to the tab layout. titleArr, unitArr and
 * descArr are parallel, so one index describes one tab in all three.
 */
package com.cynelin.cosmetology.pplan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.adpter.FragmentItemCreator
import com.cynelin.cosmetology.base.adpter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.base.adpter.FragmentPagerItems
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.model.PlanTrendViewModel
import com.cynelin.cosmetology.pplan.fragment.TrendFragment
import kotlinx.android.synthetic.main.activity_plan_trend.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TrendActivity : BaseVMActivity<PlanTrendViewModel>() {

    companion object {
        fun start(
            context: Context?,
            planId: Int?
        ) {
            val intent = Intent(
                context,
                TrendActivity::class.java
            ).apply {
                putExtra("planId", planId)
            }
            context?.startActivity(intent)
        }
    }

    /**
     * Set in initView from getIntExtra, which returns a non-null Int, so the let in initData
     * always runs; a missing extra yields 0.
     */
    var planId: Int? = null
    var trendList: List<PlanNoteBean>? = null
    var titleArr = arrayListOf("体重", "饮食", "饮水", "有氧运动", "抗阻运动", "尿酮")
    /**
     * Must keep the same length and order as titleArr, since each tab reads its unit and
     * description by the same index.
     */
    var unitArr = arrayListOf("kg", "%", "%", "%", "%", "")
    var descArr = arrayListOf("体重", "饮食完成率", "饮水完成率", "有氧运动完成率", "抗阻运动完成率", "尿酮检测结果")

    override fun getLayoutId(): Int = R.layout.activity_plan_trend

    override fun initView() {
        titleTv?.text = "查看趋势"
        planId = intent.getIntExtra("planId", 0)
    }

    override fun initData() {
        showContentLoading()
        planId?.let { mViewModel.loadTrend(it) }
    }

    override fun startObserve() {
        mViewModel.trendList.observe(this, Observer {
            dismissContentLoading()
            trendList = it

            // A fresh item list and pager adapter are built on every emission, replacing whatever
            // tabs were shown before.
            val adapter = FragmentPagerItems(this)
            (titleArr.indices).forEach { index ->
                val bundle = Bundle().apply {
                    // 0: weight, 1: urine ketone, 2: completion rates
                    putInt(
                        "type",
                        if (index == 0) {
                            0
                        } else if (index == 5) {
                            1
                        } else {
                            2
                        }
                    )
                    // showType carries the raw tab index, which tells apart the four tabs that
                    // share type 2; for example, index 3 gets type 2, showType 3 and unit "%".
                    putInt("showType", index)
                    putString("unit", unitArr[index])
                    putString("desc", descArr[index])
                }
                adapter.add(
                    FragmentItemCreator.create(
                        titleArr[index],
                        TrendFragment::class.java,
                        bundle
                    )
                )
            }
            viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, adapter)
            // Setting the limit to the tab count keeps all six fragments alive once created
            // instead of recreating them on swipe.
            viewPager.offscreenPageLimit = titleArr.size
            smartTabLayout.setViewPager(viewPager)
        })
    }

    override fun initVM(): PlanTrendViewModel = getViewModel()
}
