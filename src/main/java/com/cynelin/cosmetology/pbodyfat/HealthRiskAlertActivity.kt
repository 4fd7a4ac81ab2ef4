/*
 * Shows a health-risk summary that combines body-fat and sleep findings fetched through the view
 * model. initData shows a loading state and requests the data, and the observer in startObserve
 * takes the resulting bean, sets the total risk count and fills two RecyclerViews whose rows open
 * detail screens. The observer also writes the two record fields that the report buttons read
 * later, so those buttons do nothing until data with an id has arrived. A dismissible notice
 * collapses with an animation, and a toolbar button opens a share dialog.
 */
package com.cynelin.cosmetology.pbodyfat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.bodyfat.HealthRiskAlertBean
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.ktx.ext.click
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.model.HealthRiskAlertViewModel
import com.cynelin.cosmetology.pbodyfat.adpter.HealthDetailAdapter
import com.cynelin.cosmetology.pbodyfat.adpter.HealthSleepDetailAdapter
import com.cynelin.cosmetology.pbodyfat.util.BodyTypeUtils
import com.cynelin.cosmetology.ppillow.PillowReportActivity
import com.cynelin.cosmetology.ppillow.SleepDescActivity
import com.cynelin.cosmetology.ppillow.util.PillowUtils
import com.cynelin.cosmetology.util.ShareDialog
import kotlinx.android.synthetic.main.activity_health_risk_alert.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HealthRiskAlertActivity : BaseVMActivity<HealthRiskAlertViewModel>() {

    /**
     * Set by the observer only when the body record's question list is non-empty; otherwise it
     * stays null and the body-fat report button does nothing.
     */
    var rerordDetails: RerordDetails? = null
    /**
     * Set whenever the bean carries a sleep record, even one with no deductions, so the pillow
     * report button can work while its list is hidden.
     */
    var sleepDetailBean: SleepDetailBean? = null
    override fun initView() {
        titleTv?.text = "健康风险提醒"
        right3?.visibility = View.VISIBLE
        // Fade out and collapse the notice, then hide it
        closeDescLayout.click {
            val params = closeLayout?.layoutParams as LinearLayout.LayoutParams
            // Alpha runs from 1 to 0, and the update listener reuses that same fraction to shrink
            // the height.
            val animator = ObjectAnimator.ofFloat(closeLayout, "alpha", 1f, 0f)
            // Read once at click time so every frame scales from the full height; for example, 200
            // px at an animated value of 0.25 gives 50 px.
            val originalHeight: Int = closeLayout.measuredHeight

            animator.addUpdateListener { va ->
                val percentage = va.animatedValue as Float
                val height: Int = (originalHeight * percentage).toInt()
                params.height = height
                // Reassigning layoutParams is what makes the view lay out again with the new
                // height.
                closeLayout?.layoutParams = params
            }
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A height of 0 still leaves the view in layout; GONE takes it out entirely
                    // once the fade ends.
                    closeLayout?.visibility = View.GONE
                }
            })
            animator.start()
        }

        // The font file must be present in assets, or creating the typeface throws.
        val typeface = Typeface.createFromAsset(mContext?.assets, "DINCond-Bold.otf")
        riskNumTv.typeface = typeface
        seeFatReportTv.click {
            // Checks the id before the non-null assertion below, which re-reads it through the
            // nullable chain.
            if (rerordDetails?.id != null) {
                FatReportActivity.start(this@HealthRiskAlertActivity, rerordDetails?.id!!)
            }
        }
        seePillowReportTv.click {
            if (sleepDetailBean?.id != null) {
                PillowReportActivity.LAUNCHER.start(this@HealthRiskAlertActivity, sleepDetailBean?.id!!)
            }
        }

        right3?.click {
            ShareDialog.show(this@HealthRiskAlertActivity, ShareParamWebPage("您的好友给您推荐了一份健康报告!", "http://share.example", "http://share.example").apply {
                this.setThumb(ShareImage(R.drawable.ic_logo))
            }, false, isShareImage = false)
        }
    }

    override fun initData() {
        showContentLoading()
        mViewModel.getHealthRisk()
    }

    override fun startObserve() {
        // A null bean means there is nothing to show, so the empty view appears after loading is
        // dismissed.
        mViewModel.healthRiskAlertBean.observe(this, Observer<HealthRiskAlertBean> {
            dismissContentLoading()
            if (it == null) {
                showEmptyView()
                return@Observer
            }
            riskNumTv?.text = it.totalQuestionCount.toString()
            if (it.rerordBodyNewDetails != null) {
                // Both body views are hidden when the raw list is empty; when it is not, the
                // adapter receives only entries flagged as questions.
                if (it.rerordBodyNewDetails?.recordSleepQuestionList.isNullOrEmpty()) {
                    hide(fatLayout)
                    hide(fatRl)
                } else {
                    show(fatLayout)
                    show(fatRl)
                    val list = ArrayList<RerordDetails.RecordSleepQuestionListEntity>()
                    rerordDetails = it.rerordBodyNewDetails
                    rerordDetails?.recordSleepQuestionList?.filter { it.isIsQuestion }?.let { list.addAll(it) }
                    for (recordSleepQuestionListEntity in list) {
                        // Each kept entry is passed to BodyTypeUtils.fill together with the whole
                        // record before the adapter is built.
                        BodyTypeUtils.fill(recordSleepQuestionListEntity, rerordDetails)
                    }

                    val mAdapter = HealthDetailAdapter(list)
                    // The clicked row is read from the adapter's own data, and the record id is
                    // passed as a string.
                    mAdapter.setOnItemClickListener { adapter, view, position ->
                        FatSingleIndexActivity.start(mContext, rerordDetails?.id.toString(), mAdapter.data[position]?.pointType!!, 0)
                    }
                    fatRl.adapter = mAdapter
                    fatRl.layoutManager = LinearLayoutManager(this@HealthRiskAlertActivity)
                }
            }

            if (it.rerordSleepNewDetails != null) {
                sleepDetailBean = it.rerordSleepNewDetails
                if (it.rerordSleepNewDetails?.scoreDeductionAry.isNullOrEmpty()) {
                    hide(pillowLayout)
                    hide(pillowRl)
                } else {
                    show(pillowLayout)
                    show(pillowRl)
                    for (scoreDeductionAry in it.rerordSleepNewDetails?.scoreDeductionAry!!) {
                        // Each deduction gets its info filled from its type and the full sleep
                        // record before the list goes to the adapter.
                        scoreDeductionAry.info = PillowUtils.getScoreInfo(scoreDeductionAry.type, sleepDetailBean!!)
                    }
                    val adapter = HealthSleepDetailAdapter(it.rerordSleepNewDetails?.scoreDeductionAry)
                    // The click handler indexes the bean's deduction list by the clicked position,
                    // so the adapter and bean must share that list's order.
                    adapter.setOnItemClickListener { adapter, view, position ->
                        SleepDescActivity.start(mContext!!, it.rerordSleepNewDetails?.scoreDeductionAry!![position].type!!, it.rerordSleepNewDetails?.scoreDeductionAry!![position].pointStatus!!)
                    }
                    pillowRl.adapter = adapter
                    pillowRl.layoutManager = LinearLayoutManager(this@HealthRiskAlertActivity)
                }
            }
        })
    }

    override fun initVM(): HealthRiskAlertViewModel {
        return getViewModel<HealthRiskAlertViewModel>()
    }

    override fun getLayoutId(): Int = R.layout.activity_health_risk_alert
}
