/*
 * Builds a tabbed pager of FatSingleReportFragment pages, one per record passed in the launching
 * intent, and picks the starting tab. start packs the record list, the report id string and an
 * optional point type into the intent. initView reads them back, turns the id into an int and
 * gives each page a bundle holding that id and the record's pointType. Tab titles come from
 * pointType, which asks BodyMetricUtils for a label.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.util.BodyMetricUtils
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails.RecordSleepQuestionListEntity
import kotlinx.android.synthetic.main.modular_hardware_activity_fat_full.*

class FatFullReportActivity : BaseActivity() {

    var rerordDetailsId: String? = null
    private var recordList: ArrayList<RecordSleepQuestionListEntity>? = null
    var chooseType: Int = -1

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_fat_full

    override fun initView() {
        buildToolBar { title = "详情说明" }
        chooseType = intent.getIntExtra("chooseType", -1)
        // start always puts this extra, and the cast is to a non-nullable type, so a launch
        // without it throws here.
        recordList = intent.getSerializableExtra("list") as ArrayList<RecordSleepQuestionListEntity>
        rerordDetailsId = intent.getStringExtra("rerordDetailsId")

        val pages = FragmentPagerItems(this)
        if (recordList == null) {
            showEmptyView()
        }
        // A null or empty id gives 0 and "57" gives 57; a non-empty id must be a decimal integer
        // or valueOf throws.
        val reportId = if (TextUtils.isEmpty(rerordDetailsId)) 0 else Integer.valueOf(rerordDetailsId!!)
        // Stays -1 when chooseType is -1 or no record matches, so the first page is shown. If
        // several records match, the last one's page is kept.
        var index = -1
        recordList?.forEach { record ->
            // Records with pointType 4 are inserted at the front. Several such records end up in
            // reverse order, and every page already placed moves one to the right.
            if (record.pointType == 4) {
                /**
                 * Keeps index on the page it pointed at: with records of pointType 2 then 4 and
                 * chooseType 2, index is 0 after the first record, then becomes 1 once the
                 * pointType 4 page takes slot 0.
                 */
                if (index != -1) index++
                if (chooseType == 4) index = 0
                pages.add(0, PagerItemCreator.create(pointType(record), FatSingleReportFragment::class.java, Bundle().apply {
                    putInt("reportId", reportId)
                    putInt("pointType", record.pointType)
                }))
            } else {
                // pages.size before the add is the position the appended page will get.
                if (chooseType != -1 && record.pointType == chooseType) index = pages.size
                pages.add(PagerItemCreator.create(pointType(record), FatSingleReportFragment::class.java, Bundle().apply {
                    putInt("reportId", reportId)
                    putInt("pointType", record.pointType)
                }))
            }
        }
        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        // A limit above the page count keeps every page's fragment alive while swiping.
        viewPager.offscreenPageLimit = recordList!!.size + 1
        smartTabLayout!!.setViewPager(viewPager)
        if (index != -1) {
            viewPager.currentItem = index
        }
    }

    fun pointType(item: RecordSleepQuestionListEntity): String {
        return BodyMetricUtils.getPointLabel(item.pointType)
    }

    companion object {
        /**
         * A null context starts nothing, and leaving chooseType at -1 opens on the first tab.
         */
        fun start(context: Context?, dataAll: ArrayList<RecordSleepQuestionListEntity>, rerordDetailsId: String, chooseType: Int = -1) {
            context?.startActivity(Intent(context, FatFullReportActivity::class.java).apply {
                putExtra("list", dataAll)
                putExtra("rerordDetailsId", rerordDetailsId)
                putExtra("chooseType", chooseType)
            })
        }
    }
}
