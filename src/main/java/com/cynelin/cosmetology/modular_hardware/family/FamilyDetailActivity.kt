/*
 * Displays one family member's health reports. The launcher passes the member as JSON under
 * "familyData"; initView parses it into FamilyUserBean, sets the toolbar title and edit button,
 * and wires the RecyclerView and its click routing. startObserve shows the loading view and
 * requests the report for familyId, and the familyReportBean observer hides it and rebuilds the
 * list. Returning from the edit screen with result 101 retitles the page, and a
 * REFRESH_FAMILY_LIST bus event repeats the load.
 */
package com.cynelin.cosmetology.modular_hardware.family

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bodyfat.AddFamilyInfoActivity
import com.cynelin.cosmetology.modular_hardware.family.adapter.FamilyDetailAdapter
import com.cynelin.cosmetology.modular_hardware.family.bean.FamilyReportBean
import com.cynelin.cosmetology.modular_hardware.family.bean.FamilyReportItem
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean
import kotlinx.android.synthetic.main.modular_hardware_activity_family_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FamilyDetailActivity : BaseVMActivity<FamilyHealthViewModel>() {

    var familyData: String? = null
    var name: String? = null
    var familyId: Int? = null
    var familyUserId: Int? = null
    var toolBarBuild: ToolBarBuild? = null
    val adapter = FamilyDetailAdapter()
    /**
     * Backs the adapter, and click positions index into it, so it must match what the adapter
     * shows.
     */
    val familyReportItemList: MutableList<FamilyReportItem> =
        mutableListOf()

    companion object{
        // The JSON goes under the same "familyData" key that initView reads; with a null context
        // no activity starts.
        fun start(context: Context?,familyData:String){
            val intent = Intent(context,FamilyDetailActivity::class.java)
            intent.putExtra("familyData",familyData)
            context?.startActivity(intent)
        }
    }

    override fun initVM(): FamilyHealthViewModel = getViewModel(FamilyHealthViewModel::class)

    override fun initData() {
        // A null emission still dismisses the loading view but leaves the current list as it is.
        mViewModel.familyReportBean.observe(this) {
            dismissContentLoading()
            if (null != it) {
                loadDetail(it)
            }
        }
    }

    private fun loadDetail(bean: FamilyReportBean) {
        // Cleared first so that a reload does not append duplicate entries.
        familyReportItemList.clear()
        //体脂
        if (bean.resultList.find{ it.type==2 }?.recordList?.isNotEmpty() == true){
            // Only a type-2 result with a non-empty recordList yields an item. For example, a
            // type-2 result with an empty recordList leaves the list empty, which leads to the
            // empty view. find and first both select the first type-2 entry, so the copied records
            // come from the same entry that was checked.
            val familyReportItem = FamilyReportItem(
                bodyScore = bean.bodyScore,
                familyId = bean.familyId,
                bodyFamilyView = bean.bodyFamilyView,
                remark = bean.remark,
                userId = bean.userId,
                recordList = bean.resultList.first { it.type == 2 }.recordList.toList(),
                type = 2
            )
            familyReportItemList.add(familyReportItem)
        }

        // Show the empty view when there is nothing to list
        if (familyReportItemList.isEmpty()) {
            showEmptyView("暂无具体报告信息", warpView = recyclerView)
        } else {
            adapter.setList(familyReportItemList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only familyData and the title are refreshed here; familyId and familyUserId keep their
        // values from launch.
        if (resultCode == 101 && data != null) {
            familyData = data.getStringExtra("familyData")
            val familyUserBean = GsonUtils.fromJson(familyData, FamilyUserBean::class.java)
            name = familyUserBean.nick
            toolBarBuild?.titleTv?.text = name
        }
    }

    override fun getLayoutId() = R.layout.modular_hardware_activity_family_detail

    override fun initView() {
        familyData = intent.getStringExtra("familyData")
        val familyUserBean =
            GsonUtils.fromJson(familyData, FamilyUserBean::class.java)
        name = familyUserBean.nick
        familyId = familyUserBean.familyId
        familyUserId = familyUserBean.userId

        // Because the edit button reads familyData when clicked, a later edit passes the JSON
        // returned by the previous edit.
        toolBarBuild = buildToolBar {
            title = name
            addRightText("编辑信息", 15f) {
                AddFamilyInfoActivity.start(this@FamilyDetailActivity, 1, familyData)
            }.setTextColor(Color.BLACK)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemPadding(0, 0, 0, 0, 10, 10)


        // Routes by item type, and either target receives the item's familyId under the key
        // "familyUserId".
        adapter.setOnItemClickListener { adapter, view, position ->
            if (familyReportItemList.get(position).type == 2) {
                RouterLaunch.openWithExtras(
                    mContext,
                    "/ModuleHardwareRouteConstFatReportActivity", Bundle().apply {
                        putInt("familyUserId", familyReportItemList.get(position).familyId)
                    })
            } else if (familyReportItemList.get(position).type == 1) {
                RouterLaunch.openWithExtras(
                    mContext,
                    "/ModuleHardwareRouteConstPillowReportActivity", Bundle().apply {
                        putInt("familyUserId", familyReportItemList.get(position).familyId)
                    })
            }


        }
    }

    override fun startLiveBusObserve() {
        // Any REFRESH_FAMILY_LIST event reruns the full load, including the loading view.
        LiveEventBus.get<Any>("REFRESH_FAMILY_LIST").observe(this) {
            startObserve()
        }
    }

    override fun startObserve() {
        showContentLoading()
        // If familyId is null, 0 is sent in its place.
        mViewModel.getFamilyReport(familyId ?: 0)
    }

}
