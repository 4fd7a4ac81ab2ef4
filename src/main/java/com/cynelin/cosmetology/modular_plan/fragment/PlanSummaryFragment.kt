/*
 * Shows the summary report of one finished plan. `newInstance` packs the plan id and time range
 * into arguments, and `initView` reads them back and wires the two buttons. `initData` then either
 * shows an empty view or starts loading the summary through `PlanHistoryViewModel`. `initData`
 * relies on `planId` already being set, so `initView` must run first. Each emission of
 * `summaryLiveData` stores the bean in `planSummaryBean` and rebuilds the header, the gradient
 * card and both lists from it. An error emission only hides the loader, or also shows the empty
 * view.
 */
package com.cynelin.cosmetology.modular_plan.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_plan.NoteActivity
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.adapter.AvgCompleteAdapter
import com.cynelin.cosmetology.modular_plan.adapter.AvgConsumeAdapter
import com.cynelin.cosmetology.modular_plan.bean.PlanAvgCompleteBean
import com.cynelin.cosmetology.modular_plan.bean.PlanAvgConsumeBean
import com.cynelin.cosmetology.modular_plan.bean.PlanSummaryBean
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel
import kotlinx.android.synthetic.main.modular_plan_fragment_plan_summary.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PlanSummaryFragment : BaseVMFragment<PlanHistoryViewModel>() {

    companion object Companion {
        /**
         * The keys written here are the ones `initView` reads back. It reads `startTime` and
         * `endTime` with `!!`, so a fragment built any other way must still supply both strings.
         */
        fun newInstance(planId: Int, startTime: String, endTime: String): PlanSummaryFragment {
            val fragment = PlanSummaryFragment()
            val bundle = Bundle().also {
                it.putInt("planId", planId)
                it.putString("startTime", startTime)
                it.putString("endTime", endTime)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    var avgCompleteAdapter: AvgCompleteAdapter? = null
    var avgConsumeAdapter: AvgConsumeAdapter? = null
    /**
     * Only the `summaryLiveData` observer assigns this. `loadDetail` and both list builders
     * dereference it with `!!`, so they may run only after that assignment.
     */
    var planSummaryBean: PlanSummaryBean? = null
    var startTime: String = ""
    var endTime: String = ""
    /**
     * Stays null only when the fragment has no arguments bundle at all, because `getInt` on a
     * present bundle never returns null.
     */
    var planId: Int? = null

    override fun getLayoutId() = R.layout.modular_plan_fragment_plan_summary

    override fun initVM(): PlanHistoryViewModel = getViewModel()

    override fun initData() {
        // A null id means the fragment has nothing to request, so the `NO_WIFI` empty view is
        // shown instead of a spinner.
        if (this.planId == null) {
            showEmptyView(loadingEnum = LoadingEnum.NO_WIFI)
        } else {
            showContentLoading()
            mViewModel.loadPlanSummary(planId!!)
        }
    }

    override fun initView() {
        arguments?.apply {
            // If a bundle exists but lacks either key, `!!` throws while the view is being set up.
            startTime = getString("startTime")!!
            endTime = getString("endTime")!!
        }

        // `Bundle.getInt` yields 0 for a missing key, so a bundle without `planId` loads plan 0
        // rather than taking the null branch in `initData`.
        planId = arguments?.getInt("planId")

        seeNoteTv.setOnClick {
            NoteActivity.startHistoryNote(mContext, planId, startTime, endTime)
        }
        // Confirming only posts the event string through `EventBusUtil`; the report is removed by
        // whichever subscriber handles that event, not here.
        deleteReportTv.setOnClick {
            NormalDialogFragment.show(
                title = "是否删除此报告",
                confirmText = "删除",
                fragmentManager = childFragmentManager,
                onConfirm = {
                    EventBusUtil.postEvent("REPORT_PLAN_SUMMARY_FRAGMENT")
                }
            )
        }
    }

    /**
     * Status 2 selects the early-end label and an orange-red palette. Every other status value,
     * including unexpected ones, gets the normal-end label and a blue-purple palette.
     */
    private fun loadDetail() {
        // Converts 8 dp to pixels for the card corners, so a screen at density 3 gets a 24f
        // radius.
        val radius: Float = DensityUtils.dp2px(mContext, 8).toFloat()
        if (planSummaryBean!!.status == 2) {
            statusTv.text = "提前结束"
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FFF7880C"),
                    Color.parseColor("#FFF85A10"),
                    Color.parseColor("#FFF6362C")
                )
            )
            // `cornerRadii` takes x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Rounding only the top corners here and only the bottom ones on
            // `drawable2` makes `heightLayout` and `heightLayout2` read as one rounded card.
            drawable.cornerRadii = floatArrayOf(
                radius, radius, radius, radius, 0f, 0f, 0f, 0f
            )
            heightLayout.background = drawable

            val drawable2 = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FFF97504"),
                    Color.parseColor("#FFF85A10"),
                    Color.parseColor("#FFE72520")
                )
            )
            drawable2.cornerRadii = floatArrayOf(
                0f, 0f, 0f, 0f, radius, radius, radius, radius
            )
            heightLayout2.background = drawable2
        } else {
            statusTv.text = "正常结束"
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FF4C6CDA"),
                    Color.parseColor("#FF5E33EE"),
                    Color.parseColor("#FF6300FF")
                )
            )
            drawable.cornerRadii = floatArrayOf(
                radius, radius, radius, radius, 0f, 0f, 0f, 0f
            )
            heightLayout.background = drawable

            val drawable2 = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#FF4C6CDA"),
                    Color.parseColor("#FF5527F0"),
                    Color.parseColor("#FF5B06E1")
                )
            )
            drawable2.cornerRadii = floatArrayOf(
                0f, 0f, 0f, 0f, radius, radius, radius, radius
            )
            heightLayout2.background = drawable2
        }

        endWeightTv.text = PriceFormatter.format(planSummaryBean?.endWeight)
        originWeightTv.text = PriceFormatter.format(planSummaryBean?.weight.toString())
        val aveLoseWeight = planSummaryBean?.aveLoseWeight
        // The reduction views are hidden only for a non-null average at or below zero; a null
        // average falls to the else branch. For example, -0.2 hides them and shows the hint text,
        // while 0.3 shows "平均减重：0.3kg/天".
        if (aveLoseWeight != null && aveLoseWeight <= 0) {
            reduceWeightTv.hide()
            reduceDescTv.hide()
            avgTv.text = "坚持完整的周期才会有效果哦\uff5e"
        } else {
            reduceWeightTv.text = PriceFormatter.format(planSummaryBean?.loseWeightTotal.toString())
            avgTv.text = "平均减重：${planSummaryBean?.aveLoseWeight}kg/天"
        }

        descTv.text = planSummaryBean?.projectName
        // Both lists are rebuilt on every call, so a repeated summary emission replaces the
        // earlier adapters rather than appending rows.
        doAvgCompleteAdapter()
        doAvgConsumeAdapter()
    }

    /**
     * Builds four completion-rate rows in a fixed order (diet, water, aerobic, resistance) and
     * installs a fresh adapter and layout manager each time.
     */
    private fun doAvgCompleteAdapter() {
        val avgCompleteData = mutableListOf<PlanAvgCompleteBean>()
        avgCompleteData.add(
            PlanAvgCompleteBean(
                "饮食",
                planSummaryBean!!.dietAveRate
            )
        )
        avgCompleteData.add(
            PlanAvgCompleteBean(
                "饮水",
                planSummaryBean!!.waterAveRate
            )
        )
        avgCompleteData.add(
            PlanAvgCompleteBean(
                "有氧运动",
                planSummaryBean!!.aerobicAveRate
            )
        )
        avgCompleteData.add(
            PlanAvgCompleteBean(
                "抗阻运动",
                planSummaryBean!!.resistanceAveRate
            )
        )
        avgCompleteAdapter = AvgCompleteAdapter(avgCompleteData)
        avgCompleteRl.adapter = avgCompleteAdapter
        avgCompleteRl.layoutManager = LinearLayoutManager(mContext)
        // drop the decoration of an earlier load so paddings are not stacked
        if (avgCompleteRl.itemDecorationCount > 0) {
            avgCompleteRl.removeItemDecorationAt(0)
        }
        avgCompleteRl.itemPadding(16, 0, 0, 0)
    }

    /**
     * The three calorie fields are divided by 1000 before formatting. For example, 1500000 becomes
     * "1500.0", which goes through `PriceFormatter` and then has " kcal" appended. Water, steps
     * and exercise time are shown unscaled with their own units.
     */
    private fun doAvgConsumeAdapter() {
        val avgConsumeData = mutableListOf<PlanAvgConsumeBean>()
        avgConsumeData.add(
            PlanAvgConsumeBean(
                "饮食摄入",
                PriceFormatter.format((planSummaryBean!!.dailyAveIntake / 1000f).toString()) + " kcal"
            )
        )
        avgConsumeData.add(
            PlanAvgConsumeBean(
                "饮水量",
                planSummaryBean!!.waterAveIntake.toString() + " ml"
            )
        )
        avgConsumeData.add(
            PlanAvgConsumeBean(
                "有氧运动消耗",
                PriceFormatter.format((planSummaryBean!!.aerobicAveConsume / 1000f).toString()) + " kcal"
            )
        )
        avgConsumeData.add(
            PlanAvgConsumeBean(
                "步数",
                planSummaryBean!!.aerobicAveSteps.toString() + " 步"
            )
        )

        avgConsumeData.add(
            PlanAvgConsumeBean(
                "抗阻运动消耗",
                PriceFormatter.format((planSummaryBean!!.resistanceAveConsume / 1000f).toString()) + " kcal"
            )
        )
        avgConsumeData.add(
            PlanAvgConsumeBean(
                "锻炼时长",
                planSummaryBean!!.resistanceAveTime.toString() + " 分钟"
            )
        )

        avgConsumeAdapter = AvgConsumeAdapter(avgConsumeData)
        avgConsumeRl.adapter = avgConsumeAdapter
        avgConsumeRl.layoutManager = LinearLayoutManager(mContext)
    }


    override fun startObserve() {
        // Each emission hides the loader before `loadDetail` runs, so the spinner never stays over
        // fresh content.
        mViewModel.summaryLiveData.observe(this) {
            dismissContentLoading()
            planSummaryBean = it
            loadDetail()
        }

        mViewModel.errorLiveData.observe(this) {
            dismissContentLoading()
            // The empty view appears only when the error carries a non-null `showError`; otherwise
            // the loader is just dismissed and any earlier content stays visible.
            it.showError?.let {
                showEmptyView(loadingEnum = LoadingEnum.NO_WIFI)
            }
        }
    }


}
