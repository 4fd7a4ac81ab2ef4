/*
 * Shows the ongoing plan, reloading it on every resume and filling the views from one observer.
 * The latest plan is kept in a field that the click handlers read. Ending the plan asks for
 * confirmation and calls the view model; on success it clears the local flag and opens the
 * summary. Both a missing plan and a successful end close this screen.
 */
package com.cynelin.cosmetology.modular_plan

import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.bean.QuestionNoticeBean
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_plan_activity_current_plan.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 当前计划: the ongoing plan with its day and weights, and the ways into today's note, the
 * recipes, drinks and sports of its programme, its notices, the history and ending it. Without an
 * ongoing plan the local flag is cleared and the no-plan page opens instead.
 */
@RouterUri(path = ["/ModulePlanRouteConstCurrentPlanActivity"])
class CurrentPlanActivity : BaseVMActivity<PlanHistoryViewModel>() {

    /**
     * Null until the first load returns, so the plan-based clicks do nothing before then.
     */
    var plan: PlanHistoryBean? = null

    override fun getLayoutId(): Int = R.layout.modular_plan_activity_current_plan

    override fun initView() {
        buildToolBar {
            title = "当前计划"
            addRightIcon(R.drawable.ic_current_plan_time) {
                IntentHelper.startActivity(context, HistoryActivity::class.java)
            }
        }
        noteTv.click { plan?.let { NoteActivity.startNewNote(this, it.id, it.formula) } }
        // The second argument picks the kind (0 recipes, 1 drinks, 2 sports), each for the plan's
        // programId.
        recipesTv.click { plan?.let { RecipesActivity.start(this, 0, it.programId) } }
        drinkTv.click { plan?.let { RecipesActivity.start(this, 1, it.programId) } }
        sportTv.click { plan?.let { RecipesActivity.start(this, 2, it.programId) } }
        noticeTv.click {
            // Without a plan or attentions, the notices screen still opens, with an empty list.
            val notices = plan?.attentions?.map { QuestionNoticeBean(it) } ?: emptyList()
            QuestionNoticeActivity.start(this, ArrayList(notices))
        }
        endTv.click {
            // terminatePlan gets plan?.id, which is null if no plan has loaded yet.
            NormalDialogFragment.show(
                content = "确定提前结束当前计划吗？",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    showLoading()
                    mViewModel.terminatePlan(plan?.id)
                }
            )
        }
    }

    override fun initData() {
    }

    /**
     * Loading here rather than in initData refreshes the plan each time the screen comes back, for
     * example from a note.
     */
    override fun onResume() {
        super.onResume()
        showContentLoading()
        mViewModel.loadCurrentPlan()
    }

    override fun startObserve() {
        mViewModel.currentPlanData.observe(this, Observer { bean ->
            dismissContentLoading()
            plan = bean
            if (bean == null) {
                // The flag is cleared before the no-plan page opens, and this screen finishes so
                // it is not left behind.
                LocalConfig.putCurrentPlan(false)
                finish()
                IntentHelper.startActivity(this, CurrentNoPlanActivity::class.java)
                return@Observer
            }
            planNameTv.text = bean.planName
            dayTv.text = "${bean.currentDay}"
            cycleTv.text = "/${bean.cycle}天"
            dateTv.text = "${DateUtil.formatTimestamp(bean.startDate, "yyyy-MM-dd")} 至 ${DateUtil.formatTimestamp(bean.endDate, "yyyy-MM-dd")}"
            // A null weight or goal weight shows as empty text, not as null.
            originWeightTv.text = "${bean.weight ?: ""}"
            targetWeightTv.text = "${bean.goalWeight ?: ""}"
        })
        mViewModel.terminationSuccess.observe(this, Observer {
            dismissLoading()
            // A false result only hides the loader and leaves the screen as it is.
            if (it) {
                LocalConfig.putCurrentPlan(false)
                finish()
                // plan still holds the ended plan here; 0 is passed only if no plan was ever
                // loaded.
                PlanSummaryActivity.start(this, plan?.id ?: 0)
            }
        })
    }

    override fun initVM(): PlanHistoryViewModel = getViewModel()
}
