/*
 * Shows one day's plan note, read-only, from a PlanNoteBean handed over as a fragment argument.
 * newInstance parcels the bean into a Bundle, and initView reads it back once the view exists.
 * initView then paints a gradient header and builds a horizontal percent strip for diet
 * completion, a vertical list of water, aerobic and resistance progress rows, and a ketone strip
 * that appears only when formula is 1. The adapters and percent lists are kept in fields, and the
 * selected positions are worked out from the bean's values. The view model comes from Koin, while
 * the data and observe hooks do nothing.
 */
package com.cynelin.cosmetology.modular_plan.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.widget.SlidingConflictRecyclerView
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.adapter.HistoryNoteAdapter
import com.cynelin.cosmetology.modular_plan.adapter.PercentAdapter
import com.cynelin.cosmetology.modular_plan.bean.NoteItemBean
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import com.cynelin.cosmetology.modular_plan.model.PlanNoteViewModel
import com.makeramen.roundedimageview.RoundedImageView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteFragment : BaseVMFragment<PlanNoteViewModel>() {

    var planNoteBean: PlanNoteBean? = null

    var historyNoteAdapter: HistoryNoteAdapter? = null

    var percentAdapter: PercentAdapter? = null
    var ketoneAdapter: PercentAdapter? = null

    /**
     * Numeric step values, added in the same order as the labels in drinkPercents, so an index
     * found here is used as the selected position in the percent strip.
     */
    val drinkFloatPercents = mutableListOf<Int>()

    val drinkPercents = mutableListOf<String>()

    companion object {
        // The bean is stored under the key "planNoteBean", which initView reads back, so the two
        // keys must stay identical.
        fun newInstance(planNoteBean: PlanNoteBean): NoteFragment {
            val planNoteFragment = NoteFragment()
            val bundle = Bundle()
            bundle.putParcelable("planNoteBean", planNoteBean)
            planNoteFragment.arguments = bundle
            return planNoteFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_plan_fragment_plan_note
    }

    override fun initView() {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TR_BL,
            intArrayOf(Color.parseColor("#FF620AFB"), Color.parseColor("#FF4D65DC"))
        )
        // The radius is 8 dp (4 * 2), converted to pixels for the current screen density.
        gradientDrawable.cornerRadius = DensityUtils.dpToPx(mContext, 4 * 2).toFloat()
        requireView().findViewById<ConstraintLayout>(R.id.heightLayout)
            .background = gradientDrawable

        planNoteBean = arguments?.getParcelable("planNoteBean")
        // Without a bean, only the gradient header is set: the loading indicator is dismissed and
        // every list stays empty.
        if (planNoteBean == null) {
            dismissContentLoading()
            return
        }

        // The percent strip reads dietCompletionRate through the planNoteBean field, so the field
        // must be assigned before this call.
        doPercentAdapter()
        doHistoryNoteAdapter()
        // A null formula also takes this branch and hides the ketone section.
        if(planNoteBean?.formula != 1){
            requireView().findViewById<LinearLayout>(R.id.ketoneLayout).hide()
        }else{
            requireView().findViewById<LinearLayout>(R.id.ketoneLayout).show()
            doKetone()
        }

        requireView().findViewById<TextView>(R.id.foodDescTv).text =
            planNoteBean?.dietDescription

        // Kotlin's toString on a null value gives the text "null", so a missing weight shows that
        // word rather than a blank.
        requireView().findViewById<NumTextView>(R.id.originWeightTv).text =
            planNoteBean?.weight.toString()

        requireView().findViewById<NumTextView>(R.id.currentWeightTv).text =
            planNoteBean?.currentWeight.toString()
        requireView().findViewById<TextView>(R.id.dayTv).text = "第 ${planNoteBean?.currentDay} 天"
    }

    private fun doHistoryNoteAdapter() {
        val planNoteBean = planNoteBean ?: return

        val list = mutableListOf<NoteItemBean>()
        // A missing intake is shown as "0" with a rate of 0. advDailyWaterIntake, and
        // waterIntakeRate in the other branch, are asserted non-null with !! and throw
        // NullPointerException when absent.
        if (planNoteBean.waterIntake == null) {
            list.add(
                NoteItemBean(
                    "饮水完成情况",
                    "建议总摄入量:${(PriceFormatter.format((planNoteBean.advDailyWaterIntake!!).toString()))}ml",
                    "0",
                    0,
                    "ml"
                )
            )
        } else {
            list.add(
                NoteItemBean(
                    "饮水完成情况",
                    "建议总摄入量:${(PriceFormatter.format((planNoteBean.advDailyWaterIntake!!).toString()))}ml",
                    planNoteBean.waterIntake.toString(),
                    planNoteBean.waterIntakeRate!!,
                    "ml"
                )
            )
        }

        // Same pattern as the water row, but the step rate is passed as it is, without a null
        // assertion.
        if (planNoteBean.aerobicSteps == null) {
            list.add(
                NoteItemBean(
                    "有氧运动完成情况",
                    "建议:${planNoteBean.advAerobicSteps.toString()}步以上",
                    "0",
                    0,
                    "步"
                )
            )
        } else {
            list.add(
                NoteItemBean(
                    "有氧运动完成情况",
                    "建议:${planNoteBean.advAerobicSteps.toString()}步以上",
                    planNoteBean.aerobicSteps.toString(),
                    planNoteBean.aerobicStepsRate,
                    "步"
                )
            )
        }

        if (planNoteBean.resistanceMovementTime == null) {
            list.add(
                NoteItemBean(
                    "抗阻运动完成情况",
                    "建议:${planNoteBean.advResistanceMovementTime.toString()}分钟以上",
                    "0",
                    0,
                    "分钟"
                )
            )
        } else {
            list.add(
                NoteItemBean(
                    "抗阻运动完成情况",
                    "建议:${planNoteBean.advResistanceMovementTime.toString()}分钟以上",
                    planNoteBean.resistanceMovementTime.toString(),
                    planNoteBean.resistanceMovementRate,
                    "分钟"
                )
            )
        }

        // A null or empty picture URL shows the bundled placeholder; otherwise the remote image is
        // loaded center-cropped into the ketone image view.
        if (planNoteBean.ketonePicture.isNullOrEmpty()) {
            ImageLoader.loadResourceImage(
                requireView().findViewById<RoundedImageView>(R.id.ketoneIv),
                R.drawable.ic_placeholder
            )
        } else {
            ImageLoader.loadCenterCropImage(
                requireView().findViewById<RoundedImageView>(R.id.ketoneIv),
                planNoteBean.ketonePicture
            )
        }

        // Rows always appear in the fixed order water, aerobic, resistance.
        historyNoteAdapter = HistoryNoteAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.historyNoteRl).adapter = historyNoteAdapter
        requireView().findViewById<RecyclerView>(R.id.historyNoteRl).layoutManager =
            LinearLayoutManager(mContext)
    }

    private fun doPercentAdapter() {
        drinkPercents.clear()
        // The step produces 10, 40, 70 … 490 (17 values), because 520 would pass the 510 bound.
        // The line after the loop appends 500, giving 18 entries.
        for (i in 10 until 510 step 30) {
            drinkPercents.add("$i%")
            drinkFloatPercents.add(i)
        }
        drinkFloatPercents.add(500)
        drinkPercents.add("500%")

        percentAdapter = PercentAdapter(drinkPercents)
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).adapter =
            percentAdapter
        val gridLayoutManager = LinearLayoutManager(activity)
        gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).layoutManager =
            gridLayoutManager

        // Any decoration already at index 0 is removed before itemPadding is applied, so the
        // spacing setup can be run again on the same view.
        if (requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).itemDecorationCount != 0) {
            requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl)
                .removeItemDecorationAt(0)
        }
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).itemPadding(
            rightPadding = 25,
            leftMargin = 20
        )
        // first entry matching the diet completion rate, -1 if none
        val hasPercentage = drinkFloatPercents.indexOfFirst { percent ->
            percent == planNoteBean?.dietCompletionRate
        }
        // Only an exact match selects a step: a rate of 70 gives index 2, while 75 matches nothing
        // and leaves the strip unselected.
        if (hasPercentage != -1) {
            percentAdapter?.selectedPosition = hasPercentage
            percentAdapter?.notifyDataSetChanged()

            // Only entries beyond the fifth cause a scroll, to two positions before the selection,
            // so the chosen step is not at the left edge. For example, a rate of 190 gives index 6
            // and scrolls to 4.
            if (hasPercentage > 4) {
                if (hasPercentage - 2 > 0) {
                    requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl)
                        .scrollToPosition(hasPercentage - 2)
                } else {
                    requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl)
                        .scrollToPosition(hasPercentage)
                }
            }
        }
    }

    private fun doKetone(){
        // ketoneTestResult is treated as 1-based: 1 selects "Neg" and 5 selects "++++". A null
        // result, or one outside 1..5, gives -1 and leaves the strip unselected.
        val listData = listOf("Neg", "+", "++", "+++", "++++")
        // position whose index equals ketoneTestResult - 1, -1 if none
        val resultIndex =
            listData.indices.indexOfFirst { index ->
                planNoteBean?.ketoneTestResult?.let { index == it - 1 } ?: false
            }

        ketoneAdapter = PercentAdapter(listData,Color.parseColor("#FFA6A6A6"))
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl).adapter =
            ketoneAdapter
        val gridLayoutManager = LinearLayoutManager(activity)
        gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl).layoutManager =
            gridLayoutManager

        // Unlike the percent strip, no notifyDataSetChanged follows this assignment.
        if (resultIndex != -1) {
            ketoneAdapter?.selectedPosition = resultIndex
        }
        // The same decoration reset as the percent strip, with a narrower right padding of 15
        // instead of 25.
        if (requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl).itemDecorationCount != 0) {
            requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl)
                .removeItemDecorationAt(0)
        }
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl).itemPadding(
            rightPadding = 15,
            leftMargin = 20
        )
    }

    /**
     * No loading happens here; everything shown comes from the bean read in initView.
     */
    override fun initData() {

    }


    /**
     * Nothing is observed on the view model, so the screen never refreshes after initView.
     */
    override fun startObserve() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The view model is resolved through Koin's getViewModel extension for this fragment.
     */
    override fun initVM(): PlanNoteViewModel {
        return getViewModel()
    }

}
