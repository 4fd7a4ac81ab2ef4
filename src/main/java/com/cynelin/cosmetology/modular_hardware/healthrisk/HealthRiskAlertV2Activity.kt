/*
 * Shows a weekly health-risk report and can reload it for another report picked from a history
 * screen. initView reads a report id from the launching intent, and initData uses it. A nonzero id
 * asks the view model for the details, which come back through the observed live data and reach
 * loadView. A zero id shows an empty state and a description banner that can be dismissed once,
 * with that choice kept in MMKV. loadView sorts the report into riskType 0, 1 or 2, colours the
 * toolbar and system bars to match, shows the matching sections, and fills in the problem list,
 * tags, scores and trend icons.
 */
package com.cynelin.cosmetology.modular_hardware.healthrisk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_function.uikit.TagFlowAdapter
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.FatReportActivity
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.Analysis
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.RiskDetail
import com.cynelin.cosmetology.modular_hardware.pillow.PillowReportActivity
import com.sankuai.waimai.router.annotation.RouterUri
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.modular_hardware_activity_health_risk_alert_v2.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 健康风险周报
 */
@RouterUri(path = ["/ModuleHardwareRouteConstHealthRiskAlertActivity"])
class HealthRiskAlertV2Activity :
    BaseVMActivity<HealthRiskAlertViewModel>() {


    /**
     * Holds 0 rather than null when the intent lacks the extra, and becomes null only when a
     * history result carries no data; initData treats 0 and null the same way.
     */
    var reportId: Int? = null


    /**
     * Set only by the observer when a non-null result arrives; loadView and loadAdapter use it
     * with !!, so they must run after it is assigned.
     */
    var riskDetail: RiskDetail? = null

    /**
     * 0 无风险，无疑似病症 问题列表隐藏
     * 1 无风险，有疑似病症 显示问题列表
     * 2 有风险 显示问题列表
     */
    var riskType = 2


    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            emptyView = this@HealthRiskAlertV2Activity.nestedScrollView

        }
    }

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_health_risk_alert_v2

    override fun initView() {
        // getIntExtra falls back to 0, so a launch without an id leads initData into the
        // empty-report branch.
        reportId = intent.getIntExtra("reportId", 0)

    }

    override fun initData() {
        if (reportId != null && reportId != 0) {
            showContentLoading()
            mViewModel.getRiskDetail(
                reportId!!
            )
        } else {
            // The flag defaults to true, so the banner shows on the first visit; a tap stores
            // false, and later visits hide closeDescLayout instead.
            if (!MMKV.defaultMMKV().getBoolean("HealthRiskAlertV2ActivityCloseDesc",true)){
                closeDescLayout.gone()
            }else{
                closeLayout.visible()
                closeDescLayout.onClick {
                    MMKV.defaultMMKV().putBoolean("HealthRiskAlertV2ActivityCloseDesc",false)
                    // The same params object is changed in place on every animation frame and
                    // assigned back so the layout picks up the new height.
                    val params = closeLayout?.layoutParams as FrameLayout.LayoutParams
                    val animator = ObjectAnimator.ofFloat(closeLayout, "alpha", 1.0f, 0.0f)
                    // The height is read at tap time, after layout has run, so it is the full
                    // height the collapse starts from.
                    val height = closeLayout.measuredHeight
                    animator.addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        // The alpha value runs from 1 down to 0 and also scales the height; for
                        // example, a measured height of 200 at value 0.5 gives 100 px.
                        params.height = (height * value).toInt()
                        closeLayout?.layoutParams = params
                    }
                    animator.duration = 300
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The last frame leaves a height of 0, and GONE then takes the banner
                            // out of layout completely.
                            closeLayout?.visibility = View.GONE
                        }
                    })
                    animator.start()
                }
            }
            buildToolBar {
                title = "健康风险周报"
            }
            showEmptyView(
                title = "暂无分析报告",
                content = "您上周各项完整报告均少于三天"
            )
        }
    }

    /**
     * 使用Observable 模式
     */
    override fun startObserve() {
        // Loading is dismissed on both paths; the field is assigned before loadView is called
        // because loadView reads it rather than the lambda argument.
        mViewModel.riskDetailLiveData.observe(this, Observer { riskDetail ->
            dismissContentLoading()
            if (null == riskDetail) {
                showEmptyView(
                    title = "暂无分析报告",
                    content = "您上周各项完整报告均少于三天"
                )
            } else {
                this.riskDetail = riskDetail
                loadView()
            }

        })
    }




    /**
     * 展示风险详情
     */
    @SuppressLint("SetTextI18n")
    private fun loadView() {
        hasRiskTitleTv.text = "隐性风险&症状"
        // The analysis list being empty or not, and the hidden-risk list being empty or not,
        // decide the type; for example, analyses [a] with no hidden risks gives 1, and any
        // non-empty hidden-risk list gives 2, even when there are no analyses.
        riskType =
            if (riskDetail!!.analysisList.isEmpty() && riskDetail!!.hiddenRiskList.isEmpty()) {
                0
            } else if (riskDetail!!.analysisList.isNotEmpty() && riskDetail!!.hiddenRiskList.isEmpty()) {
                1
            } else {
                2
            }
        // The toolbar is rebuilt on every load so its colour follows the current riskType: the
        // risk colour for 2 and the no-risk colour for 0 and 1.
        toolBarBuild = buildToolBar {
            title = "健康风险周报"
            titleTextColor = Color.WHITE
            toolBarBackgroundColor =
                if (riskType == 2) ContextCompat.getColor(
                    mContext!!, R.color.modular_hardware_risk_color
                )
                else ContextCompat.getColor(
                    mContext!!, R.color.modular_hardware_un_risk_color
                )
            addRightText("历史记录") {
                // The history screen is opened for a result under REQUEST_HISTORY, and
                // onActivityResult handles what it returns.
                startActivityForResult(
                    Intent(
                        this@HealthRiskAlertV2Activity, HealthRiskHistoryActivity::class.java
                    ), REQUEST_HISTORY
                )
            }.setTextColor(Color.WHITE)
        }
        // The status bar takes the same colour as the toolbar, with light icons, so both read as
        // one header.
        ImmersionBar.with(this).barColor(
            if (riskType == 2) R.color.modular_hardware_risk_color else R.color.modular_hardware_un_risk_color
        ).statusBarDarkFont(false).navigationBarColor(R.color.white).init()
        val layoutParams = riskLineView.layoutParams as LinearLayout.LayoutParams
        // The line's height is 1.6% of the screen width, truncated; for example, 1080 px wide
        // gives 17 px.
        layoutParams.height = (screenWidth(mContext!!) * 0.016f).toInt()
        // Every section is hidden first so that only the branch for the current riskType turns its
        // parts back on; this also clears what an earlier report showed when a history pick runs
        // loadView again.
        hasRiskLayout.gone()
        noRiskLayout.gone()
        problemRl.gone()
        healthDataTitleTv.gone()
        healthDataTitleLayout.gone()
        when (riskType) {
            /**
             * 0 无风险，无疑似病症
             */
            0 -> {
                showNoProblemRisk()
            }
            /**
             * 1 无风险，有疑似病症 显示问题列表
             */
            1 -> {
                showProblemNoRisk()
            }
            /**
             * 2 有风险 显示问题列表
             */
            2 -> {
                showRisk()
            }
        }
        // The tag flow is filled even when the hidden-risk list is empty, as it is for types 0 and
        // 1.
        tagFlow.adapter =
            TagFlowAdapter(this, riskDetail!!.hiddenRiskList, tagFlow, TagFlowAdapter.TYPE_RISK)
        loadAdapter()
        pillowReportLayout.onClick {
            startActivity(Intent(this, PillowReportActivity::class.java))
        }
        fatReportLayout.onClick {
            startActivity(Intent(this, FatReportActivity::class.java))
        }
        hasRiskTimeTv.text = "${riskDetail!!.reportBeginTime}~${riskDetail!!.reportEndTime}"
        noRiskTimeTv.text = "${riskDetail!!.reportBeginTime}~${riskDetail!!.reportEndTime}"
        pillowScoreTv.text = "${riskDetail!!.sleepScore}"
        fatScoreTv.text = "${riskDetail!!.bodyScore}"
        // A trend of 2 gets orange, and any other value, including 1 and unknown values, gets
        // green.
        pillowScoreTv.setTextColor(
            if (riskDetail!!.sleepScoreTrend == 2) {
                Color.parseColor("#FA6400")
            } else {
                Color.parseColor("#44d7b6")
            }
        )
        fatScoreTv.setTextColor(
            if (riskDetail!!.bodyScoreTrend == 2) {
                Color.parseColor("#FA6400")
            } else {
                Color.parseColor("#44d7b6")
            }
        )

        pillowTrendTv1.setImageResource(
            if (riskDetail!!.sleepScoreTrend == 2) {
                R.drawable.ic_risk_symbol_orange
            } else {
                R.drawable.ic_risk_symbol_green
            }

        )
        // Trend 1 shows an up arrow and 2 a down arrow; any other value hides the second icon.
        if (riskDetail!!.sleepScoreTrend == 1 || riskDetail!!.sleepScoreTrend == 2) {
            pillowTrendTv2.visible()
            pillowTrendTv2.setImageResource(
                if (riskDetail!!.sleepScoreTrend == 1) {
                    R.drawable.ic_risk_up
                } else {
                    R.drawable.ic_risk_down
                }
            )
        } else {
            pillowTrendTv2.gone()
        }

        fatTrendIv1.setImageResource(
            if (riskDetail!!.bodyScoreTrend == 2) {
                R.drawable.ic_risk_symbol_orange
            } else {
                R.drawable.ic_risk_symbol_green
            }

        )
        // The body-score trend uses the same 1 and 2 coding as the sleep trend above.
        if (riskDetail!!.bodyScoreTrend == 1 || riskDetail!!.bodyScoreTrend == 2) {
            fatTrendIv2.visible()
            fatTrendIv2.setImageResource(
                if (riskDetail!!.bodyScoreTrend == 1) {
                    R.drawable.ic_risk_up
                } else {
                    R.drawable.ic_risk_down
                }
            )
        } else {
            fatTrendIv2.gone()
        }
    }

    /**
     * 无风险，无病症
     */
    private fun showNoProblemRisk() {
        noRiskLayout.visible()
        noRiskDescTitleTv.text = "恭喜你，棒棒的"
        noRiskContentDescTv.text = "您的身体很健康，注意保持"
        riskLineView.setImageResource(R.drawable.ic_risk_line_green)
    }

    /**
     * 无风险，有病症
     */
    private fun showProblemNoRisk() {
        noRiskLayout.visible()
        problemRl.visible()
        healthDataTitleLayout.visible()
        noRiskDescTitleTv.text = "暂无隐性风险"
        noRiskContentDescTv.text = "您的身体状况一般"
        riskLineView.setImageResource(R.drawable.ic_risk_line_green)
    }

    /**
     * 有风险
     */
    private fun showRisk() {
        hasRiskLayout.visible()
        problemRl.visible()
        healthDataTitleTv.visible()
        healthDataTitleLayout.visible()
        riskLineView.setImageResource(R.drawable.ic_risk_line_blue)
    }

    /**
     * 展示问题列表
     */
    private fun loadAdapter() {
        // A new adapter is built on each load, so a reload swaps in the new report's analysis list
        // whole.
        val healthProblemAdapter: BaseQuickAdapter<Analysis, BaseViewHolder> = HealthProblemAdapter()
        healthProblemAdapter.setList(riskDetail!!.analysisList)
        problemRl.adapter = healthProblemAdapter
        problemRl.layoutManager = LinearLayoutManager(this)
    }


    /**
     * Keeps the toolbar built by the most recent loadView.
     */
    var toolBarBuild: ToolBarBuild? = null

    companion object {
        /**
         * Serves as both the request code and the result code that onActivityResult expects back.
         */
        const val REQUEST_HISTORY = 777
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload happens only when the history screen finishes with a result code equal to
        // REQUEST_HISTORY; other result codes leave the current report on screen.
        if (requestCode == REQUEST_HISTORY && resultCode == REQUEST_HISTORY) {
            // Missing data gives null and a missing extra gives 0; either way, initData then shows
            // the empty state instead of fetching.
            reportId = data?.getIntExtra("reportId", 0)
            // initData calls showContentLoading again when the id is nonzero, so loading may be
            // shown twice in a row.
            showContentLoading()
            initData()
        }
    }

    override fun initVM(): HealthRiskAlertViewModel = getViewModel()

}
