/*
 * Lets the user fill in one day's plan note and send it through PlanNoteViewModel. The note covers
 * weight, diet completion percent, diet text, water, aerobic steps, resistance minutes, and a
 * ketone level with a photo. initView restores today's draft PlanNoteBean from MMKV, builds two
 * horizontal PercentAdapter lists and wires the text watchers. initData asks the view model for
 * the plan's default targets, and the observer stores them and calls loadNote to fill the screen.
 * Every edit writes straight into todayNoteBean, which is uploaded when the save button is pressed
 * or, if it never was, in onDestroy.
 */
package com.cynelin.cosmetology.pplan.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.bean.plan.NoteDefaultBean
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.ktx.ext.clickDebounce
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.ktx.ext.listener.watch
import com.cynelin.cosmetology.ktx.ext.view.setItemMargin
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.model.PlanNoteViewModel
import com.cynelin.cosmetology.pplan.adapter.PercentAdapter
import com.cynelin.cosmetology.util.AlbumUtil
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.NumUtil
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import com.cynelin.cosmetology.util.DensityUtil2
import com.cynelin.cosmetology.util.view.RulerDialog
import com.tencent.mmkv.MMKV
import com.yanzhenjie.album.Album

import kotlinx.android.synthetic.main.fragment_plan_note_add.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import kotlin.properties.Delegates

class NoteAddFragment : BaseVMFragment<PlanNoteViewModel>() {

    /**
     * Set from the "planId" argument in initView; Delegates.notNull throws if it is read before
     * that, and initData and onDestroy both read it.
     */
    var planId: Int by Delegates.notNull()
    var percentAdapter: PercentAdapter? = null
    var ketoneAdapter: PercentAdapter? = null
    /**
     * Holds the targets from the server and is set only by the observer. The water, steps and
     * resistance watchers divide by its fields with !!, so it must be assigned before loadNote
     * puts text into those fields.
     */
    var noteDefaultBean: NoteDefaultBean? = null
    /**
     * Every listener mutates this one object, so replacing it in initView or notifyLocalBean sends
     * all later edits to the new instance.
     */
    var todayNoteBean: PlanNoteBean = PlanNoteBean()
    /**
     * A chosen index i is stored in ketoneTestResult as i + 1, so "Neg" is saved as 1 and "++++"
     * as 5.
     */
    var ketoneTitle = arrayListOf("Neg", "+", "++", "+++", "++++")
    /**
     * Runs parallel to drinkFloatPercents: index k holds the number whose label sits at index k,
     * and clicks look up the number by adapter position.
     */
    val drinkPercents = mutableListOf<Int>()
    val drinkFloatPercents = mutableListOf<String>()

    //是否自动保存
    var shouldUploadAuto = true

    companion object {
        /**
         * Passes the plan id through the fragment arguments; initView reads it back with the same
         * key.
         */
        fun newInstance(planId: Int): NoteAddFragment {
            val fragment = NoteAddFragment()
            val bundle = Bundle()
            bundle.putInt("planId", planId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        // Skipped once the save button has uploaded, so edits made after that press are not sent
        // again here.
        if (shouldUploadAuto) {
            viewModel.uploadNote(planId, todayNoteBean)
        }
        super.onDestroy()
    }

    override fun initView() {
        // The !! throws when the fragment has no arguments; with arguments but no key, the value
        // falls back to 0.
        planId = arguments?.getInt("planId", 0)!!
        // The key ends with today's date as yyyyMMdd, so each day has its own draft, and a day
        // with nothing stored starts from a new PlanNoteBean. notifyLocalBean writes under the
        // same key.
        todayNoteBean =
            MMKV.defaultMMKV().decodeParcelable(
                "todayNoteBean" + DateUtils.format(
                    System.currentTimeMillis(),
                    "yyyyMMdd"
                ), PlanNoteBean::class.java
            )
                ?: PlanNoteBean()
        val cornerRadius = DensityUtil2.dp(mContext, 8).toFloat()
        val drawable8 = GradientDrawable(
            GradientDrawable.Orientation.TR_BL,
            intArrayOf(Color.parseColor("#FF620AFB"), Color.parseColor("#FF4D65DC"))
        ).apply {
            // Radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left, so this
            // rounds only the top corners. drawable9 below rounds only the bottom ones, so the two
            // layouts read as one card.
            cornerRadii =
                floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f
                )
        }
        heightLayout.background = drawable8
        val drawable9 = GradientDrawable(
            GradientDrawable.Orientation.TR_BL,
            intArrayOf(Color.parseColor("#FF5B06E1"), Color.parseColor("#FF4D65DC"))
        ).apply {
            cornerRadii = floatArrayOf(
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            )
        }
        heightLayout2.background = drawable9
        // Shows the draft's day until loadNote replaces it with the server's currentDay.
        dayTv.text = "第 ${todayNoteBean.currentDay} 天"
        // Order matters here. doPercentAdapter and doKetone create the adapters and fill
        // drinkPercents, and doEditText then uses both to preselect saved choices. If the calls
        // were swapped, the ?. calls would do nothing and no saved choice would be restored.
        doPercentAdapter()
        doKetone()
        doEditText()
        doClick()
    }

    override fun initData() {
        // The loading state is cleared in the observer whether or not data arrived.
        showContentLoading()
        viewModel.getDefaultNote(planId)
    }

    override fun startObserve() {
        viewModel.defaultNoteLiveData.observe(this, Observer {
            dismissContentLoading()
            // A null result leaves the empty view showing and noteDefaultBean null, so loadNote
            // never runs.
            if (it == null) {
                showEmptyView()
            } else {
                noteDefaultBean = it
                loadNote()
            }
        })
    }

    private fun doClick() {
        addWeightIv.clickDebounce {
            showWeightDialog()
        }
        currentWeightTv.clickDebounce {
            showWeightDialog()
        }
        // Turns auto-upload off before sending, so onDestroy does not upload the same note a
        // second time.
        saveNoteTv.clickDebounce {
            shouldUploadAuto = false
            ToastUtil.show("保存成功")
            viewModel.uploadNote(planId, todayNoteBean)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun doEditText() {
        foodEditEt.watch {
            afterTextChanged { editable ->
                val descr = editable.toString()
                // The literal text "null" is treated like empty input and clears the description
                // in the bean.
                if (descr.isNotEmpty() && descr != "null") {
                    todayNoteBean.dietDescription = descr
                } else {
                    todayNoteBean.dietDescription = null
                }
            }
        }
        foodEditEt.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Posting delays the scroll until queued layout work has run, so foodTopLayout.top
                // reflects the current layout.
                foodTopLayout.post {
                    scrollView.smoothScrollTo(0, foodTopLayout.top)
                }
            }
        }

        drinkEt.watch {
            afterTextChanged { editable ->
                if (TextUtils.isEmpty(editable) || editable.toString() == "null" || editable.toString().toFloatOrNull() == null) {
                    todayNoteBean.waterIntake = null
                    todayNoteBean.waterIntakeRate = null
                    realDrinkLineView.animatePercent(0f)
                    realDrinkRateTv.text = "0%"
                } else {
                    todayNoteBean.waterIntake = editable.toString().toFloat()
                    // Divides the intake by the daily target, capped at 1.5 below. For example,
                    // 1000 ml against a 2000 ml target gives 0.5 and shows "50%". 4000 ml gives
                    // 2.0, which is capped to 1.5 and shows "150%".
                    val percent =
                        editable.toString().toFloat() / noteDefaultBean!!.advDailyWaterIntake
                    val finalPercent = if (percent > 1.5f) 1.5f else percent
                    realDrinkLineView.animatePercent(finalPercent)
                    // toInt truncates, so a ratio of 0.678 stores 67.
                    todayNoteBean.waterIntakeRate = (finalPercent * 100).toInt()
                    realDrinkRateTv.text = (finalPercent * 100).toInt().toString() + "%"
                }
            }
        }
        drinkEt.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                drinkTopLayout.post {
                    scrollView.smoothScrollTo(0, drinkTopLayout.top)
                }
            }
        }
        aerobicEt.watch {
            afterTextChanged { editable ->
                if (TextUtils.isEmpty(editable) || editable.toString() == "null" || editable.toString().toIntOrNull() == null) {
                    todayNoteBean.aerobicSteps = null
                    todayNoteBean.aerobicStepsRate = null
                    realAerobicLine.animatePercent(0f)
                    realSportRateTv.text = "0%"
                } else {
                    todayNoteBean.aerobicSteps = editable.toString().toInt()
                    // Uses the same capped ratio as water, against advAerobicSteps; 6000 steps
                    // against a target of 8000 gives 75%.
                    val percent =
                        editable.toString().toFloat() / noteDefaultBean!!.advAerobicSteps
                    val finalPercent = if (percent > 1.5f) 1.5f else percent
                    realAerobicLine.animatePercent(finalPercent)
                    todayNoteBean.aerobicStepsRate = (finalPercent * 100).toInt()
                    realSportRateTv.text = (finalPercent * 100).toInt().toString() + "%"
                }
            }
        }
        aerobicEt.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                sportTopLayout.post {
                    scrollView.smoothScrollTo(0, sportTopLayout.top)
                }
            }
        }

        resistanceEt.watch {
            afterTextChanged { editable ->
                if (TextUtils.isEmpty(editable) || editable.toString() == "null" || editable.toString().toIntOrNull() == null) {
                    todayNoteBean.resistanceMovementTime = null
                    todayNoteBean.resistanceMovementRate = null
                    realResistanceLine.animatePercent(0f)
                    realResistanceRateTv.text = "0%"
                } else {
                    todayNoteBean.resistanceMovementTime = editable.toString().toInt()
                    // Minutes against advResistanceMovementTime, capped at 150% like the other
                    // two.
                    val percent =
                        editable.toString().toFloat() / noteDefaultBean!!.advResistanceMovementTime
                    val finalPercent = if (percent > 1.5f) 1.5f else percent
                    realResistanceLine.animatePercent(finalPercent)
                    todayNoteBean.resistanceMovementRate = (finalPercent * 100).toInt()
                    realResistanceRateTv.text = (finalPercent * 100).toInt().toString() + "%"
                }
            }
        }
        resistanceEt.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                resistanceTopLayout.post {
                    scrollView.smoothScrollTo(0, resistanceTopLayout.top)
                }
            }
        }
        // Restores the saved diet completion choice by finding the index whose number equals
        // dietCompletionRate. No match, including null, leaves nothing selected.
        var preCheck = -1
        for (p in 0 until drinkPercents.size) {
            if (drinkPercents[p] == todayNoteBean.dietCompletionRate) {
                preCheck = p
                break
            }
        }
        if (preCheck != -1) {
            percentAdapter?.selectedPosition = preCheck
            percentAdapter?.notifyDataSetChanged()
            // For items past the fifth, scrolls to two items before the selection so it appears
            // with some neighbours. For example, a rate of 190 sits at index 6, and the list
            // scrolls to index 4.
            if (preCheck > 4) {
                val position = preCheck - 2
                if (position > 0) {
                    percentRl.scrollToPosition(position)
                } else {
                    percentRl.scrollToPosition(preCheck)
                }
            }
        }
        // ketoneTestResult is 1-based, so a stored 3 selects index 2 ("++"). Null, or a value
        // outside 1..5, selects nothing.
        var ketonePre = -1
        for (i in 0 until ketoneTitle.size) {
            if (todayNoteBean.ketoneTestResult != null) {
                if (i == todayNoteBean!!.ketoneTestResult!! - 1) {
                    ketonePre = i
                    break
                }
            }
        }
        if (ketonePre != -1) {
            ketoneAdapter?.selectedPosition = ketonePre
            ketoneAdapter?.notifyDataSetChanged()
            ketoneRl.scrollToPosition(ketonePre)
        }

        // Returning false lets the scroll view still handle the touch; the listener only hides the
        // keyboard on the way.
        scrollView.setOnTouchListener { view, motionEvent ->
            activity?.hideKeyboard()
            return@setOnTouchListener false
        }
    }

    private fun doKetone() {
        ketoneAdapter = PercentAdapter(ketoneTitle, Color.parseColor("#FFA6A6A6"))
        ketoneRl.adapter = ketoneAdapter
        val manager =
            LinearLayoutManager(activity).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
        ketoneRl.layoutManager = manager
        if (ketoneRl.itemDecorationCount != 0) {
            ketoneRl.removeItemDecorationAt(0)
        }
        ketoneRl.setItemMargin(0, 0, 0, 15, 0, 0, 20, 0)
        // Clicking the selected item again deselects it and clears the result; any other click
        // stores position + 1.
        ketoneAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ketoneAdapter?.selectedPosition == position) {
                ketoneAdapter?.selectedPosition = -1
                todayNoteBean.ketoneTestResult = null
            } else {
                todayNoteBean.ketoneTestResult = position + 1
                ketoneAdapter?.selectedPosition = position
            }
            ketoneAdapter?.notifyDataSetChanged()
        }

        ketoneIv.clickDebounce {
            chooseKetoneImage()
        }
    }

    /**
     * Opens the picker for a single image and uses only the first returned item. Its path is
     * stored in ketonePicture so that loadNote can show it again later.
     */
    private fun chooseKetoneImage() {
        Album.image(this)
            .singleChoice()
            .widget(AlbumUtil.getImagePicker(activity!!))
            .columnCount(3)
            .camera(true)
            .onResult {
                if (it.size != 0) {
                    ketoneIv.visible()
                    ImageLoader.loadImage(ketoneIv, it[0].path)
                    todayNoteBean.ketonePicture = it[0].path
                }

            }.start()
    }

    private fun doPercentAdapter() {
        // Builds 10%, 40%, … 490% in steps of 30, which is 17 items, then appends 500% because the
        // step never lands on it. That gives 18 entries at indices 0 to 17.
        drinkFloatPercents.clear()
        for (i in 10..500 step 30) {
            drinkFloatPercents.add("$i%")
            drinkPercents.add(i)
        }
        drinkPercents.add(500)
        drinkFloatPercents.add("500%")
        percentAdapter = PercentAdapter(drinkFloatPercents)
        percentRl.adapter = percentAdapter
        val manager =
            LinearLayoutManager(activity).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
        percentRl.layoutManager = manager
        if (percentRl.itemDecorationCount != 0) {
            percentRl.removeItemDecorationAt(0)
        }
        percentRl.setItemMargin(0, 0, 0, 25, 0, 0, 20, 0)
        // Stores the number from drinkPercents rather than the label, so index 1 stores 40. A
        // second click on the selected item clears it.
        percentAdapter?.setOnItemClickListener { adapter, view, position ->
            if (percentAdapter?.selectedPosition == position) {
                percentAdapter?.selectedPosition = -1
                todayNoteBean.dietCompletionRate = null
            } else {
                todayNoteBean.dietCompletionRate = drinkPercents[position]
                percentAdapter?.selectedPosition = position
            }
            percentAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadNote() {
        // Shadows the field with a non-null local and returns when no defaults have arrived.
        val noteDefaultBean = noteDefaultBean ?: return
        // Null and 0 both count as no weight recorded and show the add icon.
        if (todayNoteBean.currentWeight == null || todayNoteBean.currentWeight == 0f) {
            addWeightIv.visible()
            currentWeightTv.gone()
        } else {
            addWeightIv.gone()
            currentWeightTv.visible()
            currentWeightTv.text = todayNoteBean.currentWeight.toString()
        }

        expectWeightTv.text = noteDefaultBean.expectWeight.toString()
        dayTv.text = "第${noteDefaultBean.currentDay}天"
        // Divides advDailyIntake by 1000 as a float before showing it; for example, 1500 shows as
        // 1.5.
        foodRecommendTv.text = "建议总摄入量:${noteDefaultBean.advDailyIntake / 1000f}kcal"
        drinkRecommendTv.text = "建议总摄入量:${noteDefaultBean.advDailyWaterIntake}ml"
        sportRecommendTv.text = "建议:${noteDefaultBean.advAerobicSteps}步以上"
        resistanceRecommendTv.text = "建议:${noteDefaultBean.advResistanceMovementTime}分钟以上"
        if (todayNoteBean.dietDescription != null) {
            foodEditEt.setText(todayNoteBean.dietDescription)
        }

        // setText fires the watcher set in doEditText, so restoring the text also recomputes the
        // rate and the bar. Zero values are not written back, which leaves the field empty.
        if (todayNoteBean.waterIntake != null && todayNoteBean.waterIntake != 0f) {
            drinkEt.setText(
                NumUtil.formatNumber(
                    todayNoteBean.waterIntake.toString()
                )
            )
        }
        if (todayNoteBean.aerobicSteps != null && todayNoteBean.aerobicSteps != 0) {
            aerobicEt.setText(
                NumUtil.formatNumber(
                    todayNoteBean.aerobicSteps.toString()
                )
            )
        }
        if (todayNoteBean.resistanceMovementTime != null && todayNoteBean.resistanceMovementTime != 0) {
            resistanceEt.setText(
                NumUtil.formatNumber(
                    todayNoteBean.resistanceMovementTime.toString()
                )
            )
        }
        // A null or empty path falls back to the bundled default image.
        if (todayNoteBean.ketonePicture.isNullOrEmpty()) {
            ImageLoader.loadImage(ketoneIv, R.drawable.ic_ketone_default)
        } else {
            ImageLoader.loadImage(ketoneIv, todayNoteBean.ketonePicture)
        }
    }

    /**
     * The ruler starts at the current user's weight in kg. The callback hides the add icon, shows
     * the formatted value, and stores that same formatted value as a float in the bean's weight
     * field.
     */
    private fun showWeightDialog() {
        RulerDialog.show(
            mContext,
            UserManager.currentUser().weight.toFloat(),
            unit = "kg"
        ) {
            addWeightIv.gone()
            currentWeightTv.visible()
            currentWeightTv.text = NumUtil.formatNumber(it.toString())
            todayNoteBean.weight = NumUtil.formatNumber(it.toString()).toFloat()
        }
    }

    /**
     * Replaces the draft with a bean from the caller and saves it under today's key, so a later
     * initView reads it back. It then refreshes the screen, though loadNote returns early if the
     * defaults have not loaded yet.
     */
    fun notifyLocalBean(noteBean: PlanNoteBean) {
        todayNoteBean = noteBean
        MMKV.defaultMMKV().encode(
            "todayNoteBean" + DateUtils.format(
                System.currentTimeMillis(),
                "yyyyMMdd"
            ), todayNoteBean
        )
        loadNote()
    }

    override fun initVM() = getViewModel<PlanNoteViewModel>()

    override fun getLayoutId() = R.layout.fragment_plan_note_add

}
