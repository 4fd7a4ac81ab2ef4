/*
 * Shows one day's plan note and lets the user edit it: weight, diet description and completion
 * rate, water intake, aerobic steps, resistance time and, when the plan's formula is 1, a ketone
 * result and photo. initView reads planId and wires the inputs, initData asks PlanNoteViewModel
 * for the plan's targets, and the noteDefaultLiveData observer stores them and calls loadNote to
 * fill the screen. Every listener writes into the shared todayNoteBean, which the save button
 * passes with planId to saveNote. The input watchers divide by targets held in noteDefaultBean.
 */
package com.cynelin.cosmetology.modular_plan.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.RulerDialog
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.adapter.PercentAdapter
import com.cynelin.cosmetology.modular_plan.bean.NoteDefaultBean
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import com.cynelin.cosmetology.modular_plan.model.PlanNoteViewModel
import com.yanzhenjie.album.Album
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.modular_plan_fragment_plan_note_add.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteAddFragment : BaseVMFragment<PlanNoteViewModel>() {
    companion object {
        /**
         * The id is stored under the "planId" key, which initView reads back.
         */
        fun newInstance(planId: Int) = NoteAddFragment().apply {
            arguments = Bundle().apply {
                putInt("planId", planId)
            }
        }
    }

    /**
     * Both adapters use selectedPosition -1 for "nothing selected"; a tap on the selected item
     * clears it.
     */
    var percentAdapter: PercentAdapter? = null
    var ketoneAdapter: PercentAdapter? = null
    var noteDefaultBean: NoteDefaultBean? = null

    /**
     * Collects every edit on the screen and is the object handed to saveNote;
     * notifyCurrentDayBeanFromRemote can replace it.
     */
    var todayNoteBean = PlanNoteBean()
    /**
     * Item i shows label i and is stored as ketoneTestResult i + 1, so "Neg" is 1 and the last
     * item is 5.
     */
    var ketoneTitle = arrayListOf("Neg", "+", "++", "+++", "++++")
    /**
     * Parallel to drinkFloatPercents: the same index gives the number stored in dietCompletionRate
     * and the label shown.
     */
    val drinkPercents = mutableListOf<Int>()
    val drinkFloatPercents = mutableListOf<String>()
    /**
     * Reading planId before initView assigns it throws, because Delegates.notNull has no initial
     * value.
     */
    var planId: Int by Delegates.notNull()

    override fun getLayoutId(): Int = R.layout.modular_plan_fragment_plan_note_add

    /**
     * Uses planId, so it needs initView to have run first.
     */
    override fun initData() {
        showContentLoading()
        mViewModel.fetchNoteDefault(planId)
    }


    override fun initView() {
        // A missing "planId" argument gives 0, not null, when the Bundle exists.
        planId = arguments?.getInt("planId", 0)!!
        todayNoteBean = PlanNoteBean()

        val cornerRadius = DensityUtils.dp2px(mContext, 8).toFloat()
        val colors = intArrayOf(Color.parseColor("#FF620AFB"), Color.parseColor("#FF4D65DC"))

        val headerDrawable = GradientDrawable(GradientDrawable.Orientation.TR_BL, colors)
        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the header's top corners are rounded.
        headerDrawable.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                                                  0F, 0F, 0F, 0F)
        heightLayout.background = headerDrawable

        val bottomColors = intArrayOf(Color.parseColor("#FF5527F0"), Color.parseColor("#FF4C6CDA"))

        val bottomDrawable = GradientDrawable(GradientDrawable.Orientation.TR_BL, bottomColors)
        // Mirrors the header: only the bottom corners are rounded, so the two layouts together
        // show rounded outer corners.
        bottomDrawable.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F,
                                                  cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        heightLayout2.background = bottomDrawable

        initPercentView()
        bindEditListeners()
        bindClickListeners()
    }

    /**
     * Runs from loadNote each time the formula is 1, so it builds a new adapter and listener each
     * time.
     */
    private fun initKetoneView() {
        ketoneAdapter = PercentAdapter(ketoneTitle, Color.parseColor("#FFA6A6A6"))
        ketoneRl.adapter = ketoneAdapter
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        ketoneRl.layoutManager = layoutManager
        // Removing the old decoration before adding padding keeps repeated calls from stacking
        // extra spacing.
        if (ketoneRl.itemDecorationCount != 0) ketoneRl.removeItemDecorationAt(0)
        ketoneRl.itemPadding(rightPadding = 15, leftMargin = 20)

        // Tapping the selected chip clears the result; another chip stores position + 1, so
        // tapping "++" at index 2 stores 3.
        ketoneAdapter?.setOnItemClickListener { _, _, position ->
            if (ketoneAdapter?.selectedPosition == position) {
                ketoneAdapter?.selectedPosition = -1
                todayNoteBean.ketoneTestResult = null
            } else {
                todayNoteBean.ketoneTestResult = position + 1
                ketoneAdapter?.selectedPosition = position
            }
            ketoneAdapter?.notifyDataSetChanged()
        }

        ketoneIv.onClick {
            chooseKetoneImage()
        }
    }

    /**
     * The loop adds 10, 40, 70 up to 490, seventeen values; 500 is then appended, giving eighteen
     * choices from index 0 (10%) to 17 (500%).
     */
    private fun initPercentView() {
        drinkFloatPercents.clear()
        var i = 10
        while (i <= 500) {
            drinkFloatPercents.add("$i%")
            drinkPercents.add(i)
            i += 30
        }
        drinkPercents.add(500)
        drinkFloatPercents.add("500%")

        percentAdapter = PercentAdapter(drinkFloatPercents)
        percentRl.adapter = percentAdapter
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        percentRl.layoutManager = layoutManager
        if (percentRl.itemDecorationCount != 0) percentRl.removeItemDecorationAt(0)
        percentRl.itemPadding(rightPadding = 25, leftMargin = 20)

        // Stores the numeric percent, not the index: tapping index 3 stores 100; tapping it again
        // stores null.
        percentAdapter?.setOnItemClickListener { _, _, position ->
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

    private fun bindClickListeners() {
        addWeightIv.onClick {
            showWeightDialog()
        }

        currentWeightTv.onClick {
            showWeightDialog()
        }

        // Sends whatever todayNoteBean holds; fields never touched stay null.
        saveNoteTv.onClick {
            mViewModel.saveNote(planId, todayNoteBean)
        }
    }

    @SuppressLint("")
    private fun bindEditListeners() {
        foodEditEt.textWatcher {
            setAfterTextChangedListener {
                // Empty text or the literal "null" clears the description rather than storing it.
                if (it.toString().isEmpty() || it.toString() == "null") {
                    todayNoteBean.dietDescription = null
                } else {
                    todayNoteBean.dietDescription = it.toString()
                }
            }
        }

        // post runs the scroll later on the view's queue, so the section's top is moved to the top
        // of the scroll view after focus handling.
        foodEditEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                foodTopLayout.post {
                    scrollView.smoothScrollTo(0, foodTopLayout.top)
                }
            }
        }

        drinkEt.textWatcher {
            setAfterTextChangedListener {
                // Empty, "null" or non-numeric input clears both amount and rate and resets the
                // bar and label to 0.
                if (TextUtils.isEmpty(it) || it.toString() == "null" || it.toString().toFloatOrNull() == null) {
                    todayNoteBean.waterIntake = null
                    todayNoteBean.waterIntakeRate = null
                    realDrinkLineView.animatePercent(0F)
                    realDrinkRateTv.text = "0%"
                } else {
                    todayNoteBean.waterIntake = it.toString().toFloat()
                    // The ratio is against the recommended daily water intake: 3000 against 2000
                    // gives 1.5.
                    val fl = it.toString().toFloat() / noteDefaultBean!!.advDailyWaterIntake
                    // The label is capped at a ratio of 9.99, shown as about 999%, while the bar
                    // and stored rate are capped at 1.5, stored as 150; 25000 against 2000 shows
                    // about 999% but stores 150.
                    val rate = if (fl > 9.99f) 9.99f else fl
                    realDrinkRateTv.text = "${(rate * 100).toInt()}%"
                    realDrinkLineView.animatePercent(if (fl > 1.5f) 1.5f else fl)
                    todayNoteBean.waterIntakeRate = ((if (fl > 1.5f) 1.5f else fl) * 100).toInt()
                }
            }
        }

        drinkEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                drinkTopLayout.post {
                    scrollView.smoothScrollTo(0, drinkTopLayout.top)
                }
            }
        }

        aerobicEt.textWatcher {
            setAfterTextChangedListener {
                // toIntOrNull means decimal input such as "12.5" is handled like empty input here.
                if (TextUtils.isEmpty(it) || it.toString() == "null" || it.toString().toIntOrNull() == null) {
                    todayNoteBean.aerobicSteps = null
                    todayNoteBean.aerobicStepsRate = null
                    realAerobicLine.animatePercent(0F)
                    realSportRateTv.text = "0%"
                } else {
                    todayNoteBean.aerobicSteps = it.toString().toInt()
                    // Same pattern as water: 6000 steps against a target of 8000 gives 0.75, shown
                    // as 75% and stored as 75.
                    val fl = it.toString().toFloat() / noteDefaultBean!!.advAerobicSteps
                    val rate = if (fl > 9.99f) 9.99f else fl
                    realSportRateTv.text = "${(rate * 100).toInt()}%"
                    realAerobicLine.animatePercent(if (fl > 1.5f) 1.5f else fl)
                    todayNoteBean.aerobicStepsRate = ((if (fl > 1.5f) 1.5f else fl) * 100).toInt()
                }
            }
        }

        aerobicEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                sportTopLayout.post {
                    scrollView.smoothScrollTo(0, sportTopLayout.top)
                }
            }
        }

        resistanceEt.textWatcher {
            setAfterTextChangedListener {
                if (TextUtils.isEmpty(it) || it.toString() == "null" || it.toString().toIntOrNull() == null) {
                    todayNoteBean.resistanceMovementTime = null
                    todayNoteBean.resistanceMovementRate = null
                    realResistanceLine.animatePercent(0F)
                    realResistanceRateTv.text = "0%"
                } else {
                    todayNoteBean.resistanceMovementTime = it.toString().toInt()
                    // Same caps as above, against the recommended resistance time.
                    val fl = it.toString().toFloat() / noteDefaultBean!!.advResistanceMovementTime
                    val rate = if (fl > 9.99f) 9.99f else fl
                    realResistanceRateTv.text = "${(rate * 100).toInt()}%"
                    realResistanceLine.animatePercent(if (fl > 1.5f) 1.5f else fl)
                    todayNoteBean.resistanceMovementRate = ((if (fl > 1.5f) 1.5f else fl) * 100).toInt()
                }
            }
        }

        resistanceEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                resistanceTopLayout.post {
                    scrollView.smoothScrollTo(0, resistanceTopLayout.top)
                }
            }
        }

        // Any touch on the scroll view hides the keyboard; returning false lets the scroll view
        // still handle the touch.
        scrollView.setOnTouchListener { v, event ->
            activity?.hideKeyboard()
            return@setOnTouchListener false
        }
    }

    /**
     * Opens a single-choice picker with camera, three columns.
     */
    fun chooseKetoneImage() {
        Album.image(this)
            .singleChoice()
            .widget(AlbumWidgetUtil.createWidget(activity!!))
            .columnCount(3)
            .camera(true)
            .onResult {
                // Only the first picked path is used; an empty result leaves the image and
                // ketonePicture unchanged.
                if (it.size != 0) {
                    ketoneIv.visible()
                    ImageLoader.loadCenterCropImage(ketoneIv, it[0].path)
                    todayNoteBean.ketonePicture = it[0].path
                }
            }
            .start()
    }

    override fun startObserve() {
        mViewModel.noteDefaultLiveData.observe(this, Observer {
            dismissContentLoading()
            // A null default is shown as the no-network empty view, and loadNote is not called.
            if (it == null) {
                showEmptyView(loadingEnum = LoadingEnum.NO_WIFI)
            } else {
                noteDefaultBean = it
                // The plan's current weight seeds the note, so saving without opening the ruler
                // keeps it.
                todayNoteBean.weight = noteDefaultBean?.currentWeight
                loadNote()
            }
        })
        mViewModel.toastLiveData.observe(this, Observer {
            if (it) {
                ToastUtils.show(mContext, "")
            }
        })
    }

    /**
     * Replaces the whole note, dropping unsaved edits, then redraws it with the loaded defaults.
     */
    fun notifyCurrentDayBeanFromRemote(noteBean: PlanNoteBean) {
        todayNoteBean = noteBean
        loadNote()
    }

    @SuppressLint("")
    fun loadNote() {
        // Until the defaults arrive nothing is drawn; the observer calls loadNote again once they
        // are stored.
        val noteDefaultBean = noteDefaultBean ?: return

        val formula = noteDefaultBean.formula
        // Only formula 1 shows the ketone section and builds its adapter; otherwise ketoneAdapter
        // can stay null and the selection code below does nothing.
        if (formula == 1) {
            ketoneLayout.visible()
            initKetoneView()
        } else {
            ketoneLayout.gone()
        }

        dayTv.text = "${todayNoteBean.currentDay}"
        //体重
        if (noteDefaultBean.currentWeight == null || noteDefaultBean.currentWeight == 0F) {
            addWeightIv.visible()
            currentWeightTv.gone()
        } else {
            addWeightIv.gone()
            currentWeightTv.visible()
            currentWeightTv.text = "${noteDefaultBean.currentWeight}"
        }
        expectWeightTv.text = "${noteDefaultBean.expectWeight}"
        dayTv.text = "${noteDefaultBean.currentDay}"

        // advDailyIntake is divided by 1000 before formatting and shown with a kcal suffix.
        foodRecommendTv.text = "${PriceFormatter.format("${(noteDefaultBean.advDailyIntake / 1000F)}")}kcal"
        drinkRecommendTv.text = "${PriceFormatter.format("${noteDefaultBean.advDailyWaterIntake}")}"
        sportRecommendTv.text = "${PriceFormatter.format("${noteDefaultBean.advAerobicSteps}")}"
        resistanceRecommendTv.text = "${PriceFormatter.format("${noteDefaultBean.advResistanceMovementTime}")}"

        //饮食描述
        if (todayNoteBean.dietDescription != null) {
            foodEditEt.setText(todayNoteBean.dietDescription)
        }

        //饮水
        if (!(todayNoteBean.waterIntake == null || todayNoteBean.waterIntake == 0F)) {
            drinkEt.setText(PriceFormatter.format("${todayNoteBean.waterIntake}"))
        }
        //有氧运动

        if (!(todayNoteBean.aerobicSteps == null || todayNoteBean.aerobicSteps == 0)) {
            aerobicEt.setText(PriceFormatter.format("${todayNoteBean.aerobicSteps}"))
        }
        //抗阻运动
        if (!(todayNoteBean.resistanceMovementTime == null || todayNoteBean.resistanceMovementTime == 0)) {
            resistanceEt.setText(PriceFormatter.format("${todayNoteBean.resistanceMovementTime}"))
        }

        //酮体试纸图片路径
        if (todayNoteBean.ketonePicture.isNullOrEmpty()) {
            ImageLoader.loadResourceImage(ketoneIv, R.drawable.ic_ketone_default)
        } else {
            ImageLoader.loadCenterCropImage(ketoneIv, todayNoteBean.ketonePicture)
        }

        // Finds the chip whose value equals the saved completion rate; a value not in the
        // 10-to-500 list selects nothing.
        val percentIndex = drinkPercents.indexOfFirst { it == todayNoteBean.dietCompletionRate }

        if (percentIndex != -1) {
            percentAdapter?.selectedPosition = percentIndex
            percentAdapter?.notifyDataSetChanged()
            // Indices 0 to 4 need no scroll; index 7 (220%) scrolls to position 5 so two earlier
            // chips stay visible.
            if (percentIndex > 4) {
                val scrollx = percentIndex - 2
                if (scrollx > 0) {
                    percentRl.scrollToPosition(scrollx)
                } else {
                    percentRl.scrollToPosition(percentIndex)
                }
            }
        }

        // Maps the stored 1-based result back to a 0-based chip index: 3 gives index 2, "++"; null
        // or out-of-range values leave -1.
        var ketoneIndex = -1
        ketoneTitle.forEachIndexed { index, s ->
            if (todayNoteBean.ketoneTestResult != null) {
                if (index == todayNoteBean.ketoneTestResult!! - 1) {
                    ketoneIndex = index
                    return@forEachIndexed
                }
            }
        }

        // Selects and scrolls to the restored chip only when a match was found.
        if (ketoneIndex != -1) {
            ketoneAdapter?.selectedPosition = ketoneIndex
            ketoneAdapter?.notifyDataSetChanged()
            ketoneRl.scrollToPosition(ketoneIndex)
        }
    }

    /**
     * The ruler starts at the stored user profile weight, not at the weight shown on screen.
     */
    fun showWeightDialog() {
        RulerDialog.show(mContext, UserInfoStore.getUserInfo().weight!!.toFloat()) {
            addWeightIv.gone()
            currentWeightTv.visible()
            currentWeightTv.text = PriceFormatter.format("$it")
            // Parsing the formatted text back keeps the stored weight equal to what the label
            // shows.
            todayNoteBean.weight = PriceFormatter.format("$it").toFloat()
        }
    }

    override fun initVM() = getViewModel<PlanNoteViewModel>()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
