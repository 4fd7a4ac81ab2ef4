/*
 * Shows one detail page per recorded body metric, with tabs across the top. The launcher puts the
 * metric list, the starting index and a report id into the intent. initView rebuilds the list,
 * creates a FatSingleReportFragment for each entry with the report id and that entry's pointType,
 * and then opens the pager on the chosen page.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.util.BodyMetricUtils
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails
import kotlinx.android.synthetic.main.modular_hardware_activity_single_index.*

class FatIndexActivity : BaseActivity() {
    companion object Launcher {
        fun start(
            context: Context?,
            position: Int,
            reportId: Int?,
            entityList: ArrayList<RerordDetails.RecordSleepQuestionListEntity>
        ) {
            val intent = Intent(context, FatIndexActivity::class.java)
            // The ArrayList is stored as a Serializable extra, which initView reads back with an
            // unchecked cast.
            intent.putExtra("entityList", entityList)
            intent.putExtra("position", position)
            intent.putExtra("reportId", reportId)
            context?.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_single_index
    }

    override fun initView() {
        val entityList =
            intent.getSerializableExtra("entityList") as ArrayList<RerordDetails.RecordSleepQuestionListEntity>
        val position = intent.getIntExtra("position", 0)
        // A missing reportId is read as 0.
        val reportId = intent.getIntExtra("reportId", 0)
        buildToolBar { title = "详情" }
        val pages = FragmentPagerItems(this)
        // Each tab title comes from BodyMetricUtils.getPointLabel for the entry's pointType. An
        // empty list leaves the pager with no pages.
        for (index in 0 until entityList.size) {
            //每个检测指标对应一个详情页
            val key = BodyMetricUtils.getPointLabel(entityList[index].pointType)
            pages.add(
                PagerItemCreator.create(
                    key,
                    FatSingleReportFragment::class.java,
                    Bundle().apply {
                        putInt("reportId", reportId)
                        putInt("pointType", entityList[index].pointType)
                    })
            )
        }
        val adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        viewPager.adapter = adapter
        viewPager.currentItem = position
        // Allowing as many offscreen pages as there are pages keeps every fragment alive while
        // swiping.
        viewPager.offscreenPageLimit = pages.size
        // This call comes after the adapter is set, because the tab strip builds its tabs from
        // that adapter.
        smartTabLayout.setViewPager(viewPager)

    }

}
