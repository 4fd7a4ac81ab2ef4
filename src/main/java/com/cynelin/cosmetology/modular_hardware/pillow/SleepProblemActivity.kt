/*
 * Shows the score deductions carried by a SleepDetailBean from the launching Intent. start stores
 * the bean under the "sleepDetailBean" extra, and initView reads it back under the same key.
 * initView then fills the count label and the list, and opens SleepDescActivity for a tapped
 * entry. If the bean or its deduction list is null, an empty view is shown instead.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.pillow.adapter.SleepProblemAdapter
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import kotlinx.android.synthetic.main.modular_hardware_activity_sleep_problem.*

//睡眠详情——睡眠失分项目
class SleepProblemActivity : BaseActivity() {

    var sleepProblemAdapter: SleepProblemAdapter? = null
    var sleepDetailBean: SleepDetailBean? = null


    companion object {
        fun start(context: Context, sleepDetailBean: SleepDetailBean) {
            val starter = Intent(context, SleepProblemActivity::class.java)
            // This key must match the one read by getParcelableExtra in initView, or the bean
            // arrives as null.
            starter.putExtra("sleepDetailBean", sleepDetailBean)
            context.startActivity(starter)
        }
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            this.barColor = R.color.pillowBarColor
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_sleep_problem
    }

    override fun initView() {
        // Asks for light status-bar icons; the change takes effect only when init runs next.
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.init()

        buildToolBar {
            title = "睡眠详情"
            titleTextColor = Color.WHITE
            toolBarBackgroundColor = ContextCompat.getColor(context, R.color.pillowBarColor)
        }

        sleepDetailBean = intent.getParcelableExtra("sleepDetailBean")
        // Both null checks are needed because the lines below use !! on the bean and its list.
        if (sleepDetailBean != null && sleepDetailBean!!.scoreDeductionAry != null) {
            // The label shows the entry count, so three deductions display "3".
            problemNumTv.text = sleepDetailBean!!.scoreDeductionAry!!.size.toString()
            sleepProblemAdapter = SleepProblemAdapter(sleepDetailBean!!.scoreDeductionAry)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.itemPadding(0, 10, 0, 0)
            recyclerView.adapter = sleepProblemAdapter
            recyclerView.setHasFixedSize(true)

            // The position indexes the same list that was given to the adapter, so it stays in
            // range while that list is unchanged.
            sleepProblemAdapter?.setOnItemClickListener { _, _, position ->
                val type = sleepDetailBean!!.scoreDeductionAry!![position].type
                val pointStatus = sleepDetailBean!!.scoreDeductionAry!![position].pointStatus
                // Passes the tapped entry's type and pointStatus on; mContext!! throws if the base
                // class has not set it.
                SleepDescActivity.start(mContext!!,type,pointStatus)
            }
        } else {
            showEmptyView()
        }

    }

}
