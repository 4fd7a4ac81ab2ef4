/*
 * Lets the user choose which indicators to follow. initView builds one PointBean per indicator
 * from PointTypeUtil, marks those that match the "list" extra as selected, and groups them into
 * three wrappers shown by PointSetAdapter. Saving reads isSelected from those same bean objects,
 * rejects more than three, and otherwise hands the selection to the view model. When saveResult
 * emits, startObserve posts "MODIFY_CHART_INDEX" over the event bus and closes the screen.
 */
package com.cynelin.cosmetology.modular_main

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_main.adapter.PointSetAdapter
import com.cynelin.cosmetology.modular_main.bean.PointWarpperBean
import com.cynelin.cosmetology.modular_main.model.EditPointViewModel
import com.cynelin.cosmetology.modular_main.util.PointTypeUtil
import com.cynelin.cosmetology.modular_main_export.bean.PointBean
import kotlinx.android.synthetic.main.modular_main_activity_editor_concern.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EditorConcernActivity: BaseVMActivity<EditPointViewModel>() {

    /**
     * Points the caller already follows, read from the "list" intent extra and used only to
     * preselect beans.
     */
    private var followData: ArrayList<PointBean>? = null
    /**
     * These bean instances are shared with the grouped lists, so a flag changed through the
     * adapter is what the save handler sees.
     */
    var allPointList: MutableList<PointBean> = mutableListOf()
    var pointWarpperBeanList: MutableList<PointWarpperBean> = mutableListOf()

    // Groups all points by indicator type: 1 sleep, 2 body fat, 3 skin
    private fun setPointWar() {
        val sleepPointList = mutableListOf<PointBean>()
        val fatPointList = mutableListOf<PointBean>()
        val skinPointList = mutableListOf<PointBean>()
        for (bean in allPointList) {
            // A bean whose type is not 1, 2 or 3 goes into no group, so it is neither displayed
            // nor saved.
            when (bean.type) {
                1 -> sleepPointList.add(bean)
                2 -> fatPointList.add(bean)
                3 -> skinPointList.add(bean)
            }
        }
        // Clearing first keeps a repeat call from appending a second set of three groups.
        pointWarpperBeanList.clear()
        pointWarpperBeanList.add(PointWarpperBean(1, "睡眠指标", sleepPointList))
        pointWarpperBeanList.add(PointWarpperBean(2, "体脂指标", fatPointList))
        pointWarpperBeanList.add(PointWarpperBean(3, "肤质指标", skinPointList))
    }

    private var mFollowAdapter: PointSetAdapter? = null
    override fun startObserve() {
        mViewModel.saveResult.observe(this, object : Observer<Boolean>{
            // The emitted value is not checked, so any emission notifies listeners and finishes
            // the activity.
            override fun onChanged(b: Boolean): Unit = run {
                EventBusUtil.postEvent("MODIFY_CHART_INDEX")
                finish()
            }
        })
    }

    override fun initView() {
        buildToolBar {
            title = "编辑关注指标"
            addRightText("保存"){
                val pointBeanList = mutableListOf<PointBean>()
                for (pointWarpperBean in pointWarpperBeanList) {
                    for (pointBean in pointWarpperBean.getPointList()) {
                        if (pointBean.isSelected) pointBeanList.add(pointBean)
                    }
                }
                // For example, four selected beans show the toast and return without saving, while
                // three or fewer go to saveFollowPoints.
                if (pointBeanList.size > 3){
                    ToastUtils.show(mContext, "只能选择3个哦")
                    return@addRightText
                }
                mViewModel.saveFollowPoints(pointBeanList)
            }
        }
        followData = intent.getSerializableExtra("list") as ArrayList<PointBean>
        // Each inner entry of every outer group becomes one bean, built from the outer key, the
        // inner key and the inner value.
        for ((key, value) in PointTypeUtil.getIndicatorNames()) {
            for ((pointType, value1) in value) {
                allPointList.add(PointBean(pointType,key,value1))
            }
        }
        if (followData != null) {
            for (i in 0 until followData!!.size) {
                for (j in 0 until allPointList.size) {
                    // A bean is selected only when both type and pointType match a followed point;
                    // a followed point with no match is ignored.
                    if (allPointList[j].type == followData!![i].type && allPointList[j].pointType == followData!![i].pointType) {
                        allPointList[j].isSelected = true
                    }
                }
            }
        }
        setPointWar()
        recyclerview?.layoutManager = LinearLayoutManager(this)
        // The adapter is created only once and wraps the same list object that setPointWar
        // refills.
        if (mFollowAdapter == null) {
            mFollowAdapter = PointSetAdapter(pointWarpperBeanList)
        }
        recyclerview?.adapter = mFollowAdapter
        recyclerview.itemPadding(top = 20, bottom = 20)

    }

    override fun initData() {
    }


    override fun getLayoutId() = R.layout.modular_main_activity_editor_concern
    override fun initVM(): EditPointViewModel = getViewModel()
}
