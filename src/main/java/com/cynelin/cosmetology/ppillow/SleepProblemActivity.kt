/*
 * Lists the score deductions carried by a SleepDetailBean passed in the launch intent, showing how
 * many there are above the list. Tapping a row opens SleepDescActivity for that deduction, using
 * its type as the question type and its pointStatus as the title. If the bean or its deduction
 * list is absent, the error view is shown instead and no list is set up.
 */
package com.cynelin.cosmetology.ppillow

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.ktx.ext.view.setPaddingDp
import com.cynelin.cosmetology.ppillow.adapter.SleepProblemAdapter
import kotlinx.android.synthetic.main.activity_sleep_problem.*

class SleepProblemActivity : BaseActivity() {
    var sleepProblemAdapter: SleepProblemAdapter? = null
    var sleepDetailBean: SleepDetailBean? = null

    override fun initView() {
        titleTv?.text = "睡眠详情";
        titleTv?.setTextColor(Color.WHITE)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.init()
        this.toolBarLayout?.setBackgroundColor(resources.getColor(R.color.pillowBarColor))
        this.backIv?.setImageResource(R.drawable.ic_back_white)

        // The bean is read in initView, so all list setup happens here.
        sleepDetailBean = intent.getParcelableExtra("sleepDetailBean")

        // Both null checks guard the non-null assertions used in this branch and in the click
        // handler.
        if (sleepDetailBean != null && sleepDetailBean?.scoreDeductionAry != null) {
            problemNumTv.text = sleepDetailBean!!.scoreDeductionAry!!.size.toString()
            sleepProblemAdapter = SleepProblemAdapter(sleepDetailBean!!.scoreDeductionAry)
            recyclerView.layoutManager = LinearLayoutManager(this)
            // The top padding is 10 dp, with no padding on the other sides.
            recyclerView.setPaddingDp(0, 10, 0, 0)
            recyclerView.adapter = sleepProblemAdapter
            recyclerView.setHasFixedSize(true)
            // The position indexes the same deduction list that was handed to the adapter, so it
            // lines up with the row that was tapped.
            sleepProblemAdapter?.setOnItemClickListener { _, _, position ->
                SleepDescActivity.start(contextOf!!, sleepDetailBean!!.scoreDeductionAry!![position].type, sleepDetailBean!!.scoreDeductionAry!![position].pointStatus)
            }
        } else {
            showErrorView()
        }

    }


    override fun barColor(): Int {
       return R.color.pillowBarColor
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_problem
    }

    companion object {
        /**
         * The bean travels as an intent extra under the key that initView reads with
         * getParcelableExtra.
         */
        fun start(context: Context,sleepDetailBean:SleepDetailBean) {
            val intent = Intent(context, SleepProblemActivity::class.java)
            intent.putExtra("sleepDetailBean",sleepDetailBean)
            context.startActivity(intent)
        }
    }
}
