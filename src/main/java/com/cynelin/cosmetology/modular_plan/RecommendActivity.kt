/*
 * Shows a recommended plan passed in through the intent extra "programmeBean": a gradient header
 * with title, weight figure and cycle days, a collapsible notes panel and a two-column grid of
 * supporting products. initView reads the bean and fills the header, and initData then wires the
 * clicks and requests the products, so initData needs programmeBean already set. The view model's
 * productList refills the list shared with the adapter. planCreated, which follows the generate
 * button, marks a current plan in LocalConfig, closes this screen and opens CurrentPlanActivity.
 */
package com.cynelin.cosmetology.modular_plan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.view.addShopDecoration
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_plan.adapter.PlanProductAdapter
import com.cynelin.cosmetology.modular_plan.bean.PlanProductBean
import com.cynelin.cosmetology.modular_plan.bean.PlanProgrammeBean
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 计划推荐
 */
class RecommendActivity : BaseVMActivity<PlanHistoryViewModel>() {
    /**
     * Set only in initView from the intent; if the extra is absent it stays null and the !! uses
     * in initData throw.
     */
    var programmeBean: PlanProgrammeBean? = null
    /**
     * The adapter receives this same instance at construction, and the productList observer
     * refills it in place.
     */
    var shopRecommedList = mutableListOf<PlanProductBean>()
    var planProductAdapter: PlanProductAdapter? = null

    override fun initData() {
        findViewById<FrameLayout>(R.id.closeDescLayout).onClick {
            // The cast assumes closeLayout sits directly in a LinearLayout; any other parent
            // throws ClassCastException.
            val params = findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams as LinearLayout.LayoutParams
            val valueAnimate = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.closeLayout), "alpha", 1f, 0f)
            // Read once before the animation starts, so every frame scales from the full height
            // rather than the shrinking one.
            val measuredHeight = findViewById<FrameLayout>(R.id.closeLayout).measuredHeight
            valueAnimate.addUpdateListener { animation ->
                val value = animation.animatedValue as Float

                // Height follows alpha, so the panel fades and collapses together; with a measured
                // height of 200 px, an alpha of 0.5 gives 100 px.
                params.height = (value * measuredHeight).toInt()
                findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams = params
            }
            valueAnimate.duration = 300
            valueAnimate.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // At the end the height is already 0, and GONE then drops the panel from
                    // layout entirely.
                    findViewById<FrameLayout>(R.id.closeLayout)?.visibility = View.GONE
                }
            })
            valueAnimate.start()
        }

        findViewById<TextView>(R.id.doTv).onClick {
            // The loading indicator is dismissed only by the planCreated observer.
            showLoading()
            mViewModel.generatePlan(programmeBean!!.programId, programmeBean!!.questionnaireId)
        }
        // The adapter is attached before products are requested, so the observer's setList has a
        // target.
        doShopRecommendAdapter()
        mViewModel.loadProductsByIds(programmeBean!!.supportingCommodities)
    }

    override fun startObserve() {
        //生成我的方案成功
        mViewModel.planCreated.observe(this) {
            dismissLoading()
            LocalConfig.putCurrentPlan(true)
            finish()
            // The activity is already finishing, but it can still start the next screen.
            IntentHelper.startActivity(this,CurrentPlanActivity::class.java)
        }

        //商品列表
        mViewModel.productList.observe(this){
            shopRecommedList.clear()
            shopRecommedList.addAll(it)
            // Clearing before addAll replaces the old products rather than appending to them.
            planProductAdapter?.setList(shopRecommedList)
        }
    }

    override fun initVM(): PlanHistoryViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_plan_activity_recommend
    }

    @SuppressLint("")
    override fun initView() {
        buildToolBar {
            title = ""
        }
        // The programmeBean field is filled here, so it must happen before initData uses the bean.
        programmeBean = intent.getParcelableExtra("programmeBean")
        val shape =  GradientDrawable(
            GradientDrawable.Orientation.TR_BL, intArrayOf(Color.parseColor("#FF620AFB"),Color.parseColor("#FF4D65DC")))
        // The 8 dp radius is converted to pixels for the current screen density.
        shape.cornerRadius = DensityUtils.dpToPx(mContext,8).toFloat()
        findViewById<LinearLayout>(R.id.contentPanel).background = shape
        findViewById<TextView>(R.id.programTitleTv).text = programmeBean?.projectName
        findViewById<NumTextView>(R.id.originWeightTv).text = programmeBean?.loseWeight
        findViewById<NumTextView>(R.id.dayTv).text = "${programmeBean?.cycle}"
        // The notes panel is hidden when both texts are empty. Otherwise they are joined with a
        // newline only when both exist: "A" and "B" give "A\nB", while only "B" gives "B".
        if(programmeBean?.cycleAttention.isNullOrEmpty() && programmeBean?.attentions.isNullOrEmpty()){
            findViewById<FrameLayout>(R.id.closeLayout).hide()
        }else{
            val stringBuilder = StringBuilder()
            if(!programmeBean?.cycleAttention.isNullOrEmpty()) stringBuilder.append(programmeBean?.cycleAttention)
            if(!programmeBean?.cycleAttention.isNullOrEmpty() && !programmeBean?.attentions.isNullOrEmpty()) stringBuilder.append("\n")
            if(!programmeBean?.attentions.isNullOrEmpty()) stringBuilder.append(programmeBean?.attentions)
            findViewById<TextView>(R.id.descTv).text = stringBuilder.toString()
        }
    }

    private fun doShopRecommendAdapter(){
        planProductAdapter = PlanProductAdapter(shopRecommedList)
        // Span count 2 lays the products out in two columns.
        findViewById<RecyclerView>(R.id.recommendRl).layoutManager = GridLayoutManager(this,2)
        findViewById<RecyclerView>(R.id.recommendRl).adapter = planProductAdapter
        findViewById<RecyclerView>(R.id.recommendRl).addShopDecoration()
        // An item click opens a confirm dialog, and confirming it opens DietitianActivity.
        planProductAdapter?.setOnItemClickListener { adapter, view, position ->
            NormalDialogFragment.show(
                content = "",
                confirmText = "",
                onConfirm = {
                    IntentHelper.startActivity(this@RecommendActivity,DietitianActivity::class.java)
                },
                fragmentManager = supportFragmentManager)
        }
    }
}
