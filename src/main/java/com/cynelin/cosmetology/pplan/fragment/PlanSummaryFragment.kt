/*
 * Shows the summary of a finished plan: it reads the plan id and date range from its arguments,
 * asks PlanHistoryViewModel for the summary, and draws the result once the LiveData emits. Each
 * emitted PlanSummaryBean is stored in planSummaryBean, and loadDetail then fills the header, the
 * weight figures and two lists from it. The list builders dereference planSummaryBean with !!, so
 * they are only called from loadDetail, after a bean has arrived. An error emission with showError
 * set switches to the empty view.
 */
package com.cynelin.cosmetology.pplan.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.bean.plan.PlanSummaryBean
import com.cynelin.cosmetology.bean.request.PlanAvgCompleteBean
import com.cynelin.cosmetology.bean.request.PlanAvgConsumeBean
import com.cynelin.cosmetology.model.PlanHistoryViewModel
import com.cynelin.cosmetology.pplan.NoteActivity
import com.cynelin.cosmetology.pplan.adapter.AvgCompleteAdapter
import com.cynelin.cosmetology.pplan.adapter.AvgConsumeAdapter
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.setOnSingleClick
import com.cynelin.cosmetology.ktx.ext.view.setItemSpace
import com.cynelin.cosmetology.util.DensityUtil2
import com.cynelin.cosmetology.util.NumUtil

import kotlinx.android.synthetic.main.fragment_plan_summary.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PlanSummaryFragment : BaseVMFragment<PlanHistoryViewModel>() {
    companion object {
        /**
         * Packs the id and both time strings into the arguments Bundle, which initView later reads
         * back under the same keys.
         */
        fun newInstance(planId:Int,startTime:String,endTime:String): PlanSummaryFragment {
            val frag = PlanSummaryFragment()
            val b = Bundle()
            b.putInt("planId", planId)
            b.putString("startTime", startTime)
            b.putString("endTime", endTime)
            frag.arguments = b
            return frag
        }
    }

    var avgCompleteAdapter: AvgCompleteAdapter? = null
    var avgConsumeAdapter: AvgConsumeAdapter? = null
    var planId:Int?=null
    var startTime:String=""
    var endTime:String=""
    var planSummaryBean:PlanSummaryBean?=null

    override fun initView() {
        // The !! makes a Bundle that lacks either time string fail here rather than later in
        // NoteActivity.start.
        arguments?.run {
            startTime = getString("startTime")!!
            endTime = getString("endTime")!!
        }
        // This stays null only when there are no arguments at all. If a Bundle exists but has no
        // "planId", getInt returns 0.
        planId = arguments?.getInt("planId")
        seeNoteTv.setOnSingleClick {
            NoteActivity.start(mContext,planId,startTime,endTime)
        }
    }

    /**
     * Depends on planId having been set by initView. A null id goes straight to the empty view
     * without any request being made.
     */
    override fun initData() {
        if (planId==null){
            showEmptyView()
            return
        }
        showContentLoading()
        viewModel.getSummaryPlanByPlanId(planId!!)
    }

    override fun startObserve() {
        // Every emission rebuilds the whole screen, so a later emission replaces the earlier
        // figures and adapters.
        viewModel.planSummaryBeanData.observe(this, {
            dismissContentLoading()
            planSummaryBean = it
            loadDetail()
        })

        viewModel.errorLiveData.observe(this,{
            dismissContentLoading()
            // The empty view is shown only when showError is non-null. Otherwise the loading
            // indicator is hidden and the current content is left as it is.
            it.showError?.let {
                showEmptyView()
            }
        })
    }



    /**
     * Builds four label/rate rows in a fixed order, one for each tracked category.
     */
    private fun doAvgCompleteAdapter(){
        val list = ArrayList<PlanAvgCompleteBean>()
        list.add(PlanAvgCompleteBean("饮食",planSummaryBean!!.dietAveRate))
        list.add(PlanAvgCompleteBean("饮水",planSummaryBean!!.waterAveRate))
        list.add(PlanAvgCompleteBean("有氧运动",planSummaryBean!!.aerobicAveRate))
        list.add(PlanAvgCompleteBean("抗阻运动",planSummaryBean!!.resistanceAveRate))
        avgCompleteAdapter= AvgCompleteAdapter(list)
        avgCompleteRl.adapter = avgCompleteAdapter
        avgCompleteRl.layoutManager = LinearLayoutManager(mContext)
        // Removes the first existing decoration before spacing is added again, so that loads after
        // the first do not pile up extra decorations.
        if (avgCompleteRl.itemDecorationCount > 0) {
            avgCompleteRl.removeItemDecorationAt(0)
        }
        avgCompleteRl.setItemSpace(16,0,0,0)
    }

    /**
     * Builds six rows whose values are the bean fields with a unit suffix appended, for example
     * dailyAveIntake 1200 becomes "1200 cal".
     */
    private fun doAvgConsumeAdapter(){
        val list = ArrayList<PlanAvgConsumeBean>()
        list.add(PlanAvgConsumeBean("饮食摄入","${planSummaryBean!!.dailyAveIntake} cal"))
        list.add(PlanAvgConsumeBean("饮水量","${planSummaryBean!!.waterAveIntake} ml"))
        list.add(PlanAvgConsumeBean("有氧运动消耗","${planSummaryBean!!.aerobicAveConsume} cal"))
        list.add(PlanAvgConsumeBean("步数","${planSummaryBean!!.aerobicAveSteps} 步"))
        list.add(PlanAvgConsumeBean("抗阻运动消耗","${planSummaryBean!!.resistanceAveConsume} cal"))
        list.add(PlanAvgConsumeBean("锻炼时长","${planSummaryBean!!.resistanceAveTime} 分钟"))
        avgConsumeAdapter= AvgConsumeAdapter(list)
        avgConsumeRl.adapter = avgConsumeAdapter
        avgConsumeRl.layoutManager = LinearLayoutManager(mContext)
    }

    private fun loadDetail() {
        // rir is the corner radius taken from DensityUtil2.dp2px for 8 and is reused for all eight
        // corner entries below.
        val rir = DensityUtil2.dp2px(mContext, 8)
        // Status 2 selects one label and one pair of gradients, and any other status selects the
        // other pair. Only the colours and the text differ between the two branches.
        if (planSummaryBean!!.status==2){
            statusTv.text = "提前结束"
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FFF7880C"),
                    Color.parseColor("#FFF85A10"),
                    Color.parseColor("#FFF6362C")
                )
            )
            // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. This array rounds only the top corners of heightLayout.
            gradientDrawable.cornerRadii = floatArrayOf(rir,rir,rir,rir,0f,0f,0f,0f)

            heightLayout.background = gradientDrawable

            val gradientDrawable2 = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FFF97504"),
                    Color.parseColor("#FFF85A10"),
                    Color.parseColor("#FFE72520")
                )
            )
            // This array rounds only the bottom corners, so heightLayout2 stacked under
            // heightLayout forms a single rounded block.
            gradientDrawable2.cornerRadii = floatArrayOf(0f,0f,0f,0f,rir,rir,rir,rir)

            heightLayout2.background = gradientDrawable2
        }else{
            statusTv.text = "正常结束"
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FF4C6CDA"),
                    Color.parseColor("#FF5E33EE"),
                    Color.parseColor("#FF6300FF")
                )
            )
            gradientDrawable.cornerRadii = floatArrayOf(rir,rir,rir,rir,0f,0f,0f,0f)
            heightLayout.background = gradientDrawable

            val gradientDrawable2 = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FF4C6CDA"),
                    Color.parseColor("#FF5527F0"),
                    Color.parseColor("#FF5B06E1")
                )
            )
            gradientDrawable2.cornerRadii = floatArrayOf(0f,0f,0f,0f,rir,rir,rir,rir)

            heightLayout2.background = gradientDrawable2
        }

        endWeightTv.setText(NumUtil.formatNum(planSummaryBean?.endWeight))
        originWeightTv.setText(NumUtil.formatNum(planSummaryBean?.weight.toString()))
        // A negative total hides the reduction views and shows an encouragement message instead. A
        // null or zero total takes the else branch and shows the total and the per-day average.
        if (planSummaryBean?.loseWeightTotal != null && planSummaryBean?.loseWeightTotal!! < 0){
            reduceWeightTv.hide()
            reduceDescTv.hide()
            avgTv.text = "坚持完整的周期才会有效果哦～"
        }else{
            reduceWeightTv.setText(NumUtil.formatNum(planSummaryBean?.loseWeightTotal.toString()))
            avgTv.text = "平均减重：" + planSummaryBean?.aveLoseWeight.toString() + "kg/天"
        }
        descTv.text = planSummaryBean?.projectName
        // Both lists are rebuilt last, once the bean has been confirmed non-null by the code
        // above.
        doAvgCompleteAdapter()
        doAvgConsumeAdapter()
    }

    override fun initVM(): PlanHistoryViewModel = getViewModel()
    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_summary
    }
}
