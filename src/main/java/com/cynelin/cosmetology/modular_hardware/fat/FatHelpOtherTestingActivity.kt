/*
 * Runs a body-fat measurement taken for another person: the launcher passes sex, height, age and a
 * record id as intent extras, and scale readings arrive as WeightData_A3 events on two
 * LiveEventBus channels. A complete reading is turned into calculated metrics and submitted
 * through the view model, while an incomplete one is submitted as weight alone. When the view
 * model publishes a non-null pointResult, the screen opens the report for it and closes itself.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.model.FatForOtherViewModel
import com.cynelin.cosmetology.modular_hardware.util.OtherTestUtil
import com.cynelin.cosmetology.modular_hardware_export.FatDataCalculator
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.calrovia.ble.bean.WeightData_A3
import com.calrovia.formula.LSWeightCalcuateData
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatHelpOtherTestingActivity : BaseVMActivity<FatForOtherViewModel>() {

    /**
     * Stays null until initView assigns it, and the bus observers dereference it with !!, so they
     * depend on initView having run first.
     */
    var recordOthersId: Int? = null

    companion object Launcher {
        fun start(context: Context?, sex: Int?, height: Float?, age: Int?, recordOthersId: Int) {
            val intent = Intent(context, FatHelpOtherTestingActivity::class.java)
            intent.putExtra("sex", sex)
            intent.putExtra("height", height)
            intent.putExtra("age", age)
            intent.putExtra("recordOthersId", recordOthersId)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_help_other_testing
    }

    override fun initView() {
        // A missing extra yields 0 rather than null.
        recordOthersId = intent.getIntExtra("recordOthersId", 0)
        OtherTestUtil.setForOther(true)
        mImmersionBar?.reset()
            ?.statusBarDarkFont(false)
            ?.statusBarColor(R.color.colorPrimary)
            ?.init()

        buildToolBar {
            backIconRes = R.drawable.ic_close_white
            toolBarBackgroundColor = ContextCompat.getColor(mContext!!, R.color.colorPrimary)
        }
    }

    override fun initData() {
        mViewModel.pointResult.observe(this, Observer {
            if (it != null) {//检测完成 跳转到报告 携带reportId
                val reportIntent = Intent(this, FatReportForOtherActivity::class.java)
                reportIntent.putExtra("reportId", it.id)
                // The report screen receives only the sex extra, read here with a default of 0.
                reportIntent.putExtra("sex", intent.getIntExtra("sex", 0))
                startActivity(reportIntent)
                // Finishing removes the test screen from the back stack, so leaving the report
                // does not return here.
                finish()
            }
        })
    }

    override fun startObserve() {
    }

    override fun startLiveBusObserve() {
        LiveEventBus.get(
            "EVENT_COMPLETE_DATA_FAT_TO_OTHER",
            WeightData_A3::class.java
        ).observe(this, Observer {
            // Age, height and sex come from the launch extras, each defaulting to 0 when absent.
            // Only a sex value of 1 sets the final boolean argument, and the cast throws
            // ClassCastException if a different type is returned.
            val bean = FatDataCalculator.calculate(
                it.impedance,
                it.weight,
                intent.getIntExtra("age", 0),
                intent.getFloatExtra("height", 0f).toDouble(),
                intent.getIntExtra("sex", 0) == 1
            ) as LSWeightCalcuateData
            // When FatDeviceStorage.load() returns null, the safe call followed by toString passes
            // the text "null", not a null value.
            mViewModel.submitCompleteData(
                intent.getIntExtra("age", 0),
                recordOthersId!!,
                bean,
                FatDeviceStorage.load()?.c.toString()
            )
        })
        // Incomplete readings submit only `weight`, with no calculated metrics.
        LiveEventBus.get(
            "EVENT_UNCOMPLETE_DATA_FAT_TO_OTHER",
            WeightData_A3::class.java
        ).observe(this, Observer {
            mViewModel.submitIncompleteData(recordOthersId!!, it.weight, FatDeviceStorage.load()?.c.toString())
        })
    }

    override fun initVM(): FatForOtherViewModel {
        return getViewModel()
    }
}
