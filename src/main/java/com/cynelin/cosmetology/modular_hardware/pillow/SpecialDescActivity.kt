/*
 * Shows one pillow sleep metric chosen by the launch extras. Type 0 is time to fall asleep, 1 is
 * average heart rate and 2 is average breathing rate, with num as the measured value. initData
 * fills the header views and grades num against fixed thresholds into a status label, a colour and
 * a PartColorView position. It also maps that grade to a ProblemType code stored in questionType.
 * That code goes to the view model's getRecordSleepWord and, for non-family reports, to the
 * recommendation fragment, while startObserve renders each SleepProblemDescBean emitted by
 * problems into contentTv.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_base.widget.view.PartColorView
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.SleepProblemDescBean
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportViewModel
import com.cynelin.cosmetology.modular_hardware.util.FamilyUtil
import com.cynelin.cosmetology.modular_hardware.util.ProblemType
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Describe: 枕头特殊描述
 */
class SpecialDescActivity : BaseVMActivity<PillowReportViewModel>() {

    override fun startObserve() {
        // Each emission replaces the whole text with the point introduction, a blank line, then
        // the help words; the activity is passed as lifecycle owner, so the observer is bound to
        // its lifecycle.
        mViewModel.problems.observe(this){ bean: SleepProblemDescBean ->
            findViewById<TextView>(R.id.contentTv).let {
                val describe = bean.pointIntroduce
                val helpText = bean.helpWord
                it.text = "$describe\n\n$helpText"
            }
        }
    }

    override fun config(): BaseConfig {
        // Passes BarColorConfig, whose only effect on the built config is setting barColor to
        // pillowBarColor.
        return BaseConfig.Builder.build(BarColorConfig.instance)
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_sleep_problem_desc_special
    }

    override fun initView() {
        // The builder result is kept in toolBarBuild so initData can overwrite this title with the
        // name of the chosen metric.
        toolBarBuild = buildToolBar {
            this.title = intent.getStringExtra("title")
            this.titleTextColor = Color.WHITE
            this.toolBarBackgroundColor = ContextCompat.getColor(this.context, R.color.pillowBarColor)
        }

        // Dark status bar font is turned off to suit the coloured bar behind it; init() applies
        // the setting made above it.
        mImmersionBar?.apply {
            statusBarDarkFont(false)
            init()
        }

    }

    /**
     * 入睡时长
     * 平均心率
     * 平均呼吸
     */
    var type = 0
    /**
     * Measured value from the "num" extra, 0 when absent; it is displayed as-is and compared
     * against the thresholds of the chosen type.
     */
    var num = 0

    //这个东西有点微妙，主要是为了能够获取到对应的问题
    var questionType = 0

    /**
     * Null until initView builds the toolbar; initData writes through it with ?. so a missing
     * toolbar only skips the title change.
     */
    var toolBarBuild: ToolBarBuild? = null

    override fun initData() {
        // Both extras default to 0, so an intent without them shows time to fall asleep with value
        // 0, which is graded healthy.
        type = intent.getIntExtra("type",0)
        num = intent.getIntExtra("num",0)
        findViewById<NumTextView>(R.id.numTv).apply {
            text = num.toString()
        }

        // Red marks out-of-range grades on both status text and bar; green is used only for the
        // bar on a healthy grade, whose status text stays white.
        val errorColor = Color.parseColor("#C61655")
        val normalColor = Color.parseColor("#44D7B6")

        // A type other than 0, 1 or 2 matches no branch, leaving the header views as laid out and
        // questionType at 0 for the calls after the when.
        when(type){
            0 -> {
                toolBarBuild?.titleTv?.text = "入睡时长"
                findViewById<ImageView>(R.id.profileIv).setImageResource(R.drawable.ic_pillow_sleep_time)
                findViewById<TextView>(R.id.descTv).text = "入睡时长"
                findViewById<TextView>(R.id.numDescTv).text = "分钟"
                // PartColorView gets one boundary value fewer than status labels, and
                // setChoosePosition below indexes into that status list.
                findViewById<PartColorView>(R.id.partColorView).setNumList(listOf("20分钟"))
                findViewById<PartColorView>(R.id.partColorView).setStatusList(listOf("健康","偏高"))
                //判断
                when{
                    // Only values strictly below 20 are healthy; num 20 is already graded high and
                    // selects position 1.
                    num < 20 -> {
                        findViewById<TextView>(R.id.statusTv).text = "健康"
                        findViewById<TextView>(R.id.statusTv).setTextColor(Color.WHITE)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(normalColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(0)
                        questionType = ProblemType.SleepTimeNormal.type
                    }
                    else -> {
                        findViewById<TextView>(R.id.statusTv).text = "偏高"
                        findViewById<TextView>(R.id.statusTv).setTextColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(1)
                        questionType = ProblemType.SleepTimeHigh.type
                    }
                }
            }

            1 -> {
                toolBarBuild?.titleTv?.text = "平均心率"
                findViewById<ImageView>(R.id.profileIv).setImageResource(R.drawable.ic_pillow_avg_heart)
                findViewById<TextView>(R.id.descTv).text = "平均心率"
                findViewById<TextView>(R.id.numDescTv).text = "次/分"
                findViewById<PartColorView>(R.id.partColorView).setNumList(listOf("60次/分","100次/分"))
                findViewById<PartColorView>(R.id.partColorView).setStatusList(listOf("偏低","健康","偏高"))
                //判断
                when{
                    // The range 60 to 100 inclusive is healthy: num 59 gives position 0 and
                    // AvgHeartLow, 100 gives position 1, and 101 gives position 2 and
                    // AvgHeartHigh.
                    num < 60 -> {
                        findViewById<TextView>(R.id.statusTv).text = "偏低"
                        findViewById<TextView>(R.id.statusTv).setTextColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(0)
                        questionType = ProblemType.AvgHeartLow.type
                    }
                    num > 100 -> {
                        findViewById<TextView>(R.id.statusTv).text = "偏高"
                        findViewById<TextView>(R.id.statusTv).setTextColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(2)
                        questionType = ProblemType.AvgHeartHigh.type
                    }
                    else -> {
                        findViewById<TextView>(R.id.statusTv).text = "健康"
                        findViewById<TextView>(R.id.statusTv).setTextColor(Color.WHITE)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(normalColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(1)
                        questionType = ProblemType.AvgHeartNormal.type
                    }
                }
            }
            2 -> {
                toolBarBuild?.titleTv?.text = "平均呼吸率"
                findViewById<ImageView>(R.id.profileIv).setImageResource(R.drawable.ic_pillow_statistics)
                findViewById<TextView>(R.id.descTv).text = "平均呼吸率"
                findViewById<TextView>(R.id.numDescTv).text = "次/分"
                findViewById<PartColorView>(R.id.partColorView).setNumList(listOf("12次/分","20次/分"))
                findViewById<PartColorView>(R.id.partColorView).setStatusList(listOf("过缓","健康","过速"))
                //判断
                when{
                    // The range 12 to 20 inclusive is healthy; for example num 11 picks position 0
                    // with AvgBreathLow and num 21 picks position 2 with AvgBreathHigh.
                    num < 12 -> {
                        findViewById<TextView>(R.id.statusTv).text = "过缓"
                        findViewById<TextView>(R.id.statusTv).setTextColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(0)
                        questionType = ProblemType.AvgBreathLow.type
                    }
                    num > 20 -> {
                        findViewById<TextView>(R.id.statusTv).text = "过速"
                        findViewById<TextView>(R.id.statusTv).setTextColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(errorColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(2)
                        questionType = ProblemType.AvgBreathHigh.type
                    }
                    else -> {
                        findViewById<TextView>(R.id.statusTv).text = "健康"
                        findViewById<TextView>(R.id.statusTv).setTextColor(Color.WHITE)
                        findViewById<PartColorView>(R.id.partColorView).setStatusColor(normalColor)
                        findViewById<PartColorView>(R.id.partColorView).setChoosePosition(1)
                        questionType = ProblemType.AvgBreathNormal.type
                    }
                }
            }
        }

        // Runs after the when so it receives the graded questionType rather than the initial 0.
        mViewModel.getRecordSleepWord(questionType)

        // The recommendation fragment is added only for non-family reports. It is built from
        // questionType as set by the when above.
        if (!FamilyUtil.isFamilyReport()) {
            supportFragmentManager.beginTransaction().replace(R.id.recommendLayout, PillowRecommendFragment.newInstance(questionType)).commit()
        }
    }

    /**
     * Resolves the view model through Koin's getViewModel extension for this activity.
     */
    override fun initVM(): PillowReportViewModel {
        return getViewModel()
    }

    /**
     * A function object handed to BaseConfig.Builder.build; it holds no state, so one shared
     * instance in its companion serves every build.
     */
    private class BarColorConfig private constructor() : (BaseConfig) -> Unit {
        override fun invoke(config: BaseConfig) {
            applyConfig(config)
        }

        private fun applyConfig(config: BaseConfig) {
            config.apply {
                barColor = R.color.pillowBarColor
            }
        }

        companion object {
            val instance = BarColorConfig()
        }
    }

    companion object{
        fun start(context: Context?, num: Int, type: Int){
            // A null context returns here before any intent is built, so nothing is launched.
            val intent = Intent(context ?: return,SpecialDescActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("num", num)
            context?.startActivity(intent)
        }
    }
}
