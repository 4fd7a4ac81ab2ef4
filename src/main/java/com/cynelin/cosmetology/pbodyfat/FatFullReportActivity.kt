/*
 * Shows a tabbed detail page for a body-fat record. A fixed body-type tab comes first, then one
 * tab per entry in the passed list. start() packs the list, record id, type and an optional
 * chooseType into the intent. initView reads these back and builds one HorizontalTabTitle per tab.
 * It turns each title into a fragment page carrying id, pointType and type arguments, then binds
 * the pager to the tab strip. When chooseType matches an entry's pointType, the pager opens on
 * that entry's tab.
 */
package com.cynelin.cosmetology.pbodyfat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.adpter.FragmentItemCreator
import com.cynelin.cosmetology.base.adpter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.base.adpter.FragmentPagerItems
import com.cynelin.cosmetology.base.bean.HorizontalTabTitle
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.pbodyfat.util.BodyTypeUtils
import kotlinx.android.synthetic.main.activity_horizontal_tab.*

class FatFullReportActivity:BaseActivity() {
    companion object {
        /**
         * chooseType defaults to -1, meaning no tab is preselected.
         */
        fun start(context: Context?,dataAll: ArrayList<RerordDetails.RecordSleepQuestionListEntity>
                  ,rerordDetailsId:String,type:Int,chooseType:Int = -1) {
            val intent = Intent(context, FatFullReportActivity::class.java)
            intent.putExtra("list",dataAll)
            intent.putExtra("rerordDetailsId",rerordDetailsId)
            intent.putExtra("type",type)
            intent.putExtra("chooseType",chooseType)
            context?.startActivity(intent)
        }
    }

    private var list:ArrayList<RerordDetails.RecordSleepQuestionListEntity>? = null
    var rerordDetailsId:String? = null
    var type = 0
    var chooseType = -1

    override fun initView() {
        titleTv?.text = "详情说明"
        chooseType = intent.getIntExtra("chooseType",-1)
        type = intent.getIntExtra("type",0)
        // The list travels as a Serializable extra, so it is cast back to its ArrayList type.
        list = intent.getSerializableExtra("list") as ArrayList<RerordDetails.RecordSleepQuestionListEntity>
        rerordDetailsId = intent.getStringExtra("rerordDetailsId")
        val pages = FragmentPagerItems(this)
        val pageList = ArrayList<HorizontalTabTitle>()
        if (list == null)showEmptyView()
        var index = -1
        // A null list gives zero iterations, leaving only the body-type tab.
        for (i in 0 until (list?.size ?: 0)){
            // If several entries share chooseType, the last match wins.
            if (chooseType != -1 && list?.get(i)?.pointType == chooseType){
                // +1 because the body type tab is inserted at position 0
                index = i+1
            }
            // The tab id is rerordDetailsId parsed as an Int, or 0 when it is empty. The tab's
            // data is the entry's pointType, later read back as an Int.
            pageList.add(HorizontalTabTitle(getPointTypeName(list?.get(i)!!), list!![i].pointType!!, if (TextUtils.isEmpty(rerordDetailsId)) 0 else rerordDetailsId!!.toInt()))
        }
        // Inserting at 0 shifts every entry tab one place right. For example, entry 2 becomes tab
        // 3.
        pageList.add(0,HorizontalTabTitle("体型", 1, if (TextUtils.isEmpty(rerordDetailsId)) 0 else rerordDetailsId!!.toInt()))
        for (i in pageList.indices) {
            // Only tab 0 uses FatBodyTypeFragment; the rest use FatSingleReportFragment with the
            // same three arguments.
            if (i==0){
                pages.add(FragmentItemCreator.create(pageList[i].title,
                    FatBodyTypeFragment::class.java,
                    Bundle().apply {
                        putInt("id",pageList[i].id)
                        putInt("pointType",pageList[i].data as Int)
                        putInt("type",type)
                    })
                )
            }else{
                pages.add(FragmentItemCreator.create(pageList[i].title,
                    FatSingleReportFragment::class.java,
                    Bundle().apply {
                        putInt("id",pageList[i].id)
                        putInt("pointType",pageList[i].data as Int)
                        putInt("type",type)
                    })
                )
            }
        }
        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        // The limit equals the tab count, so every page stays alive once created.
        viewPager.offscreenPageLimit = pageList.size
        smartTabLayout.setViewPager(viewPager)
        // index stays -1 without a match, leaving the pager on the body-type tab.
        if (index != -1){
            viewPager.currentItem = index
        }
    }

    fun getPointTypeName(item: RerordDetails.RecordSleepQuestionListEntity):String{
        return BodyTypeUtils.getPointTypeString(item.pointType)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_horizontal_tab
    }
}
