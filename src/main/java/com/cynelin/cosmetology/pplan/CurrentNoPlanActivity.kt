/*
 * Shows the screen for when there may be no current plan. initData shows loading and asks
 * PlanHistoryViewModel for the current plan, and startObserve handles the reply. If a plan exists,
 * the screen records that in ConfigStore, closes itself and opens CurrentPlanActivity. If not, it
 * requests the last summary plan, and that result decides whether closeLayout is shown. The click
 * handlers open the questionnaire, history and summary screens, and let the user collapse
 * closeLayout.
 */
package com.cynelin.cosmetology.pplan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.LinearLayout
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.plan.PlanHistoryBaseBean
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.screenSize
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.model.PlanHistoryViewModel
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ConfigStore
import kotlinx.android.synthetic.main.activity_current_no_plan.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CurrentNoPlanActivity : BaseVMActivity<PlanHistoryViewModel>() {

    var list: MutableList<PlanHistoryBaseBean> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_current_no_plan

    override fun initView() {
        titleTv?.text = "当前计划"
        right3?.visibility = View.VISIBLE
        right3?.setImageResource(R.drawable.ic_current_plan_time)

        closeDescLayout.throttleClick {
            // The cast needs closeLayout to sit in a LinearLayout. The same params object is
            // changed and reassigned on every animation frame.
            val params = closeLayout?.layoutParams as LinearLayout.LayoutParams
            val objectAnimator =
                ObjectAnimator.ofFloat(closeLayout, "alpha", 1f, 0f)
            //要改变的高度
            val h = closeLayout.measuredHeight

            // Height follows the fading alpha. For example, with h = 200 and an animated value of
            // 0.25, the height becomes 50, so the layout shrinks and fades together over 300 ms.
            objectAnimator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float

                params.height = (h * value).toInt()
                closeLayout?.layoutParams = params
            }

            objectAnimator.duration = 300
            objectAnimator.addListener(object : AnimatorListenerAdapter() {
                // The height reaches 0 at the end, and GONE then removes the layout from the
                // layout pass entirely.
                override fun onAnimationEnd(animation: Animator) {
                    closeLayout?.visibility = View.GONE
                }
            })
            objectAnimator.start()
        }

        closeLayout.throttleClick {
            PlanSummaryActivity.start(mContext)
        }

        doTv.throttleClick {
            ActivityNavigator.navigate(this, BeginQuestionActivity::class.java)
        }

        right3?.throttleClick {
            ActivityNavigator.navigate(this, HistoryActivity::class.java)
        }
        // Both dimensions take the same screenSize() value, so bgIv is laid out as a square. The
        // `!!` throws if mContext is null.
        bgIv.layoutParams.width = mContext!!.screenSize()
        bgIv.layoutParams.height = mContext!!.screenSize()
    }

    override fun initData() {
        showContentLoading()
        mViewModel.loadCurrentPlan()
    }

    override fun initVM() = getViewModel<PlanHistoryViewModel>()

    override fun startObserve() {
        mViewModel.currentPlan.observe(this, {
            if (it == null) {
                dismissContentLoading()
                // Loading is dismissed here as well as in the summary observer, so the spinner is
                // not left up while the second request runs.
                mViewModel.getLastSummaryPlan()
            } else {
                // The flag is written before this screen finishes. Because finish() comes before
                // navigating, back from CurrentPlanActivity does not return here.
                ConfigStore.writer.hasCurrentPlan = true
                finish()
                ActivityNavigator.navigate(mContext, CurrentPlanActivity::class.java)
            }
        })

        mViewModel.lastPlanSummaryBean.observe(this, {
            dismissContentLoading()
            // With no earlier summary there is nothing to open, so the entry point is hidden.
            if (it == null) {
                closeLayout.hide()
            } else {
                closeLayout.show()
            }
        })
    }
}
