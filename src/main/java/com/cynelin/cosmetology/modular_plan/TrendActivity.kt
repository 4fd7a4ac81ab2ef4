/*
 * Shows plan trends as one TrendFragment tab per tracked metric, with the tabs shown by a
 * ViewPager and a SmartTabLayout. initView reads planId and formula from the intent and removes
 * the last metric unless formula is 1. startObserve shows a loading view and requests the trend
 * for planId. When trendData emits, the observer hides the loading view and builds one page per
 * remaining title, passing that page its type, index, unit and description.
 */
package com.cynelin.cosmetology.modular_plan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import com.cynelin.cosmetology.modular_plan.fragment.TrendFragment
import com.cynelin.cosmetology.modular_plan.model.PlanTrendViewModel
import kotlinx.android.synthetic.main.modular_plan_activity_plan_trend.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TrendActivity:BaseVMActivity<PlanTrendViewModel>() {

    /**
     * titleArr, unitArr and descArr run in parallel by index: entry i of each array builds tab i,
     * so any change must be made to all three.
     */
    var titleArr = arrayListOf("体重","饮食" ,"饮水","有氧运动" ,"抗阻运动","尿酮")
    var unitArr = arrayListOf("kg","%" ,"%" ,"%","%","")
    var descArr: ArrayList<String> = arrayListOf("体重","饮食完成率","饮水完成率","有氧运动完成率","抗阻运动完成率","尿酮检测结果")
    var planId:Int? = null
    var formula:Int? = null
    var trendList:List<PlanNoteBean>? = null

    companion object {

        fun start(context: Context?, planId:Int?,formula:Int?) {
            val intent = Intent(context, TrendActivity::class.java).apply {
                putExtra("planId", planId)
                putExtra("formula",formula)
            }
            // With a null context nothing is started.
            context?.startActivity(intent)
        }
    }

    override fun initData() {
        // Every emission rebuilds all pages and sets a new adapter; the received list is only
        // stored in trendList and is not put into the bundles.
        mViewModel.trendData.observe(this){

            dismissContentLoading()
            trendList = it
            val pages = FragmentPagerItems(this)
            for (i in titleArr.indices) {
                val title: CharSequence = titleArr[i]
                val bundle = Bundle()
                // Index 0 (weight) gets type 0, index 5 (urine ketone) gets type 1, and the rest
                // get type 2; with five tabs, type 1 is never used.
                when (i) {
                    0 -> {
                        bundle.putInt("type", 0)
                    }
                    5 -> {
                        bundle.putInt("type", 1)
                    }
                    else -> {
                        bundle.putInt("type", 2)
                    }
                }
                // showType is the tab's position, for example 3 for the aerobic-exercise tab.
                bundle.putInt("showType", i)
                bundle.putString("unit", unitArr[i])
                bundle.putString("desc", descArr[i])
                pages.add(PagerItemCreator.create(title, TrendFragment::class.java, bundle))
            }
            val adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
            viewPager.adapter = adapter
            // Keeps every tab's fragment alive, whether there are six tabs or five.
            viewPager.offscreenPageLimit = titleArr.size
            smartTabLayout.setViewPager(viewPager)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_plan_activity_plan_trend
    }
    override fun initView() {
        
        buildToolBar {
            title = "查看趋势"
        }

        // getIntExtra returns 0 when the extra is missing or was put as null, so after this line
        // planId and formula are never null.
        planId = intent.getIntExtra("planId", 0)
        formula = intent.getIntExtra("formula", 0)

        // The last tab is only shown when formula is 1
        if(formula == null || formula!=1) {
            // Removing the last entry from all three arrays keeps them the same length and
            // aligned, and it must happen before the trendData observer builds the tabs.
            titleArr.removeAt(titleArr.size - 1)
            unitArr.removeAt(unitArr.size - 1)
            descArr.removeAt(descArr.size - 1)
        }
    }
    override fun startObserve() {
        showContentLoading()
        // planId is set only in initView, so while it is still null no trend is requested and the
        // loading view stays visible.
        planId?.let { mViewModel.loadTrend(it) }
    }
    override fun initVM(): PlanTrendViewModel {
        return getViewModel(PlanTrendViewModel::class,null,null)
    }

}
