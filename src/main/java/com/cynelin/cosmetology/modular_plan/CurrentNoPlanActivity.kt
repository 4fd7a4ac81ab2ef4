/*
 * A "no current plan" screen that checks for an active plan first and redirects if one exists.
 * startObserve shows loading and asks the view model for the current plan. A non-null plan sets
 * the local flag, closes this screen and opens CurrentPlanActivity. A null plan triggers a summary
 * load, whose result decides whether closeLayout shows. needClose, read from MMKV in initView,
 * stops the summary from loading and makes its result ignored.
 */
package com.cynelin.cosmetology.modular_plan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnDebounceClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.bean.PlanSummaryBean
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import com.sankuai.waimai.router.annotation.RouterUri
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.modular_plan_activity_current_no_plan.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModulePlanRouteConstCurrentNoPlanActivity"])
class CurrentNoPlanActivity : BaseVMActivity<PlanHistoryViewModel>() {
    override fun initData() {

        //历史计划获取数据观察者
        mViewModel.currentPlanData.observe(this, object : Observer<PlanHistoryBean> {
            override fun onChanged(bean: PlanHistoryBean?) {
                // A null bean means no active plan. Loading is dismissed here and again by the
                // summary observer if a summary is requested.
                if (bean == null) {
                    dismissContentLoading()
                    if (!needClose) {
                        mViewModel.loadPlanSummary()
                    }
                } else {
                    // Finishing this screen means Back from CurrentPlanActivity does not return to
                    // the empty-plan screen.
                    LocalConfig.putCurrentPlan(true)
                    finish()
                    IntentHelper.startActivity(mContext, CurrentPlanActivity::class.java)
                }
            }

        })

        //摘要观察者
        mViewModel.planSummaryData.observe(this, object : Observer<PlanSummaryBean> {
            override fun onChanged(bean: PlanSummaryBean?) {
                dismissContentLoading()
                // After the description is dismissed, summary results leave closeLayout as it is.
                if (needClose) {
                    return
                }
                if (bean == null) {
                    closeLayout.gone()
                } else {
                    closeLayout.visible()
                }
            }

        })

    }

    override fun getLayoutId(): Int {
        return R.layout.modular_plan_activity_current_no_plan
    }

    override fun initView() {

        buildToolBar {
            title = "当前计划"
            addRightIcon(R.drawable.ic_current_plan_time) {
                IntentHelper.startActivity(context, HistoryActivity::class.java)
            }
        }

        //默认不关闭

        needClose = MMKV.defaultMMKV().getBoolean("CurrentNoPlanActivityCloseDesc", false)

        if (needClose) {
            closeDescLayout.gone()
        }

        closeDescLayout.setOnDebounceClick {

            // Only the stored flag is written here. The needClose field keeps its value for this
            // screen's lifetime.
            MMKV.defaultMMKV().putBoolean("CurrentNoPlanActivityCloseDesc", true)

            val params: LinearLayout.LayoutParams = closeLayout?.layoutParams as LinearLayout.LayoutParams
            val objectAnimator = ObjectAnimator.ofFloat(closeLayout, "alpha", 1.0f, 0.0f)
            // The height is captured once so each frame scales from the full height. For example,
            // 200px at alpha 0.25 gives 50px.
            val originalHeight = closeLayout.measuredHeight
            objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val value = valueAnimator.animatedValue as Float
                    params.height = (originalHeight * value).toInt()
                    closeLayout?.layoutParams = params
                }
            })

            objectAnimator.duration = 300L
            objectAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // At the end the height is about zero. GONE then removes the view from layout
                    // entirely.
                    closeLayout?.visibility = View.GONE
                }

            })
            objectAnimator.start()

        }

        closeLayout.setOnDebounceClick {
            PlanSummaryActivity.start(this)
        }

        doTv.setOnDebounceClick {
            IntentHelper.startActivity(this, BeginQuestionActivity::class.java)
        }

        // bgIv becomes a square whose side is the screen width. For example, a 1080px-wide screen
        // gives 1080x1080.
        bgIv.layoutParams.width = screenWidth(mContext!!)
        bgIv.layoutParams.height = screenWidth(mContext!!)

    }

    override fun startObserve() {

        // This loading indicator is dismissed by whichever observer handles the result.
        showContentLoading()
        mViewModel.loadCurrentPlan()
    }

    override fun initVM(): PlanHistoryViewModel = getViewModel()

    /**
     * Written in initView and read by both observers.
     */
    var needClose = false

}
