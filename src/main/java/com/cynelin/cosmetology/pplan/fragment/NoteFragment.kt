/*
 * Shows one plan note screen built from a PlanNoteBean that newInstance puts into the fragment
 * arguments. initView reads that bean back, then fills three lists from it: a horizontal percent
 * picker for diet completion, a vertical list of water and exercise progress rows, and a
 * horizontal ketone-level picker. It also fills the diet text and weight fields. Every helper
 * reads the planNoteBean field, so it must be set before any of them runs.
 */
package com.cynelin.cosmetology.pplan.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.bean.plan.NoteItemBean
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.model.PlanNoteViewModel
import com.cynelin.cosmetology.pplan.adapter.HistoryNoteAdapter
import com.cynelin.cosmetology.pplan.adapter.PercentAdapter
import com.cynelin.cosmetology.util.DensityUtil2
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.NumUtil
import com.cynelin.cosmetology.util.view.NumTextView
import com.cynelin.cosmetology.util.view.SlidingConflictRecyclerView
import com.cynelin.cosmetology.ktx.ext.view.addItemSpace
import com.makeramen.roundedimageview.RoundedImageView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteFragment : BaseVMFragment<PlanNoteViewModel>() {
    /**
     * Filled from the arguments in initView. It stays null if the fragment was not created through
     * newInstance.
     */
    var planNoteBean: PlanNoteBean? = null

    var historyNoteAdapter: HistoryNoteAdapter? = null
    var percentAdapter: PercentAdapter? = null
    var ketoneAdapter: PercentAdapter? = null

    /**
     * Parallel to drinkPercents: the label and the number at the same index stand for the same
     * option.
     */
    val drinkFloatPercents = mutableListOf<String>()
    val drinkPercents = mutableListOf<Int>()
    companion object {
        // Stores the bean under the key "planNoteBean", which initView reads back with
        // getParcelable.
        fun newInstance(planNoteBean: PlanNoteBean): NoteFragment {
            val fragment = NoteFragment()
            val bundle = Bundle()
            bundle.putParcelable("planNoteBean", planNoteBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
    }

    override fun getLayoutId() = R.layout.fragment_plan_note

    override fun initVM() = getViewModel<PlanNoteViewModel>()

    override fun initView() {
        // Builds a two-colour gradient from top-right to bottom-left with 8dp corners as the
        // background of heightLayout.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TR_BL,
            intArrayOf(Color.parseColor("#FF620AFB"), Color.parseColor("#FF4D65DC"))
        )
        drawable.cornerRadius = DensityUtil2.dp2px(mContext,8)
        requireView().findViewById<ConstraintLayout>(R.id.heightLayout)
            .setBackground(drawable)
        // Must run before the three do* calls below, since each of them reads planNoteBean.
        planNoteBean = arguments?.getParcelable("planNoteBean")
        doPercentAdapter()
        doHistoryNoteAdapter()
        doKetone()
        requireView().findViewById<TextView>(R.id.foodDescTv).text = planNoteBean?.dietDescription
        requireView().findViewById<NumTextView>(R.id.originWeightTv).text =
            (planNoteBean?.weight ?: null).toString()
        requireView().findViewById<NumTextView>(R.id.currentWeightTv).text =
            (planNoteBean?.currentWeight ?: null).toString()
    }


    /*历史数据adapter*/
    private fun doHistoryNoteAdapter() {
        // Without a bean no rows are built, and no adapter is attached to historyNoteRl.
        if (planNoteBean == null) {
            return
        }
        val noteList = mutableListOf<NoteItemBean>()

        // Each progress row falls back to a value of "0" and a rate of 0 when its measured value
        // is null. The suggested target is shown either way. advDailyWaterIntake is
        // force-unwrapped in both branches, so it must be non-null here.
        if (planNoteBean!!.waterIntake == null) {
            noteList.add(
                NoteItemBean(
                    "饮水完成情况",
                    "建议总摄入量:${NumUtil.formatNumber(
                        (planNoteBean!!.advDailyWaterIntake!! / 1000.000).toString()
                    )}kcal",
                    "0",
                    0,
                    "kcal"
                )
            )

        }else{
            // Unlike the null branch, this path also force-unwraps waterIntakeRate, so that rate
            // must be present whenever waterIntake is.
            noteList.add(
                NoteItemBean(
                    "饮水完成情况",
                    "建议总摄入量:${NumUtil.formatNumber(
                        (planNoteBean!!.advDailyWaterIntake!! / 1000.000).toString()
                    )}kcal",
                    planNoteBean!!.waterIntake.toString(),
                    planNoteBean!!.waterIntakeRate!!,
                    "kcal"
                )
            )
        }

        if (planNoteBean!!.aerobicSteps == null) {
            noteList.add(
                NoteItemBean(
                    "有氧运动完成情况",
                    "建议:${planNoteBean!!.advAerobicSteps}步以上",
                    "0",
                    0,
                    "步"
                )
            )

        }else{
            noteList.add(
                NoteItemBean(
                    "有氧运动完成情况",
                    "建议:${planNoteBean!!.advAerobicSteps}步以上",
                    planNoteBean!!.aerobicSteps.toString(),
                    planNoteBean!!.aerobicStepsRate,
                    "步"
                )
            )
        }

        if (planNoteBean!!.resistanceMovementTime == null) {
            noteList.add(
                NoteItemBean(
                    "抗阻运动完成情况",
                    "建议:${planNoteBean!!.advResistanceMovementTime}分钟以上",
                    "0",
                    0,
                    "分钟"
                )
            )

        }else{
            noteList.add(
                NoteItemBean(
                    "抗阻运动完成情况",
                    "建议:${planNoteBean!!.advResistanceMovementTime}分钟以上",
                    planNoteBean!!.resistanceMovementTime.toString(),
                    planNoteBean!!.resistanceMovementRate,
                    "分钟"
                )
            )
        }

        // Null and empty picture strings both load the bundled default drawable instead of a URL.
        if (planNoteBean!!.ketonePicture.isNullOrEmpty()) {
            ImageLoader.loadResource(requireView().findViewById<RoundedImageView>(R.id.ketoneIv),R.drawable.ic_ketone_display_default)
        }
        else{
            ImageLoader.loadUrl(requireView().findViewById<RoundedImageView>(R.id.ketoneIv),planNoteBean!!.ketonePicture)
        }

        // The row list is fixed here in the order water, aerobic, resistance; the adapter receives
        // it once.
        historyNoteAdapter = HistoryNoteAdapter(noteList)
        requireView().findViewById<RecyclerView>(R.id.historyNoteRl).adapter = historyNoteAdapter
        requireView().findViewById<RecyclerView>(R.id.historyNoteRl).layoutManager =
            LinearLayoutManager(mContext)
    }


    /*酮体数据*/
    private fun doKetone(){
        // The five test levels, from negative up to four plus, in ascending order.
        val ketoneFloatParcent = mutableListOf<String>()
        ketoneFloatParcent.add("Neg")
        ketoneFloatParcent.add("+")
        ketoneFloatParcent.add("++")
        ketoneFloatParcent.add("+++")
        ketoneFloatParcent.add("++++")

        // ketoneTestResult is 1-based: a result of 1 selects "Neg" at index 0, and 3 selects "++"
        // at index 2. A null result, or one outside 1 to 5, leaves i at -1 and nothing is
        // selected.
        var i=-1
        for ((index,item) in ketoneFloatParcent.withIndex()){
            if (planNoteBean?.ketoneTestResult!=null){
                if (index == (planNoteBean?.ketoneTestResult!!-1)){
                    i = index
                    break
                }
            }

        }


        // The second argument is a grey colour given only to this picker; the percent picker uses
        // the adapter's other constructor.
        ketoneAdapter = PercentAdapter(ketoneFloatParcent,Color.parseColor("#FFA6A6A6"))
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl).adapter =
            ketoneAdapter
        val linearLayoutManager = LinearLayoutManager(getActivity())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl).layoutManager =
            linearLayoutManager
        // Selection is applied after the adapter and layout manager are attached.
        if (i!=-1){
            ketoneAdapter?.selectPosition(i)
        }
        // Only the first decoration is removed before a new spacing is added, so spacing does not
        // stack if the view is set up again.
        if (requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl).itemDecorationCount != 0) {
            requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl)
                .removeItemDecorationAt(0) //修改完后需要删除前一个设置  才有效
        }
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.ketoneRl)
            .addItemSpace(itemSpace = 15, edgeSpace = 20)

    }


    /*达标百分比数据*/
    private fun doPercentAdapter() {
        // Only the label list is cleared here before the loop refills both lists.
        drinkFloatPercents.clear()
        // The step of 30 gives 10, 40, 70 and so on up to 490, which is 17 entries. The 500
        // appended after the loop makes 18.
        for (i in 10..500 step 30) {
            drinkFloatPercents.add("${i}%")
            drinkPercents.add(i)
        }
        drinkPercents.add(500)
        drinkFloatPercents.add("500%")
        var i=-1
        // Only an exact match counts: a dietCompletionRate of 130 selects index 4, while 125
        // matches nothing and leaves i at -1.
        for ((index,item) in drinkPercents.withIndex()){
            if (planNoteBean?.dietCompletionRate!=null){
                if (item == planNoteBean?.dietCompletionRate){
                    i = index
                    break
                }
            }

        }
        percentAdapter = PercentAdapter(drinkFloatPercents)
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).adapter =
            percentAdapter
        val linearLayoutManager = LinearLayoutManager(getActivity())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).layoutManager =
            linearLayoutManager
        if (requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).itemDecorationCount != 0) {
            requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl)
                .removeItemDecorationAt(0) //修改完后需要删除前一个设置  才有效
        }
        requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl)
            .addItemSpace(itemSpace = 25, edgeSpace = 20)
        if (i!=-1){
            percentAdapter?.selectPosition(i)
            // Redraws all items so the newly selected entry is highlighted.
            percentAdapter?.notifyDataSetChanged()

            //postion 可能超出屏幕
            if (i >4){
                if ( (i-2)>0){
                    requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).scrollToPosition(i-2)
                }else{
                    requireView().findViewById<SlidingConflictRecyclerView>(R.id.percentRl).scrollToPosition(i)
                }

            }

        }
    }
}
