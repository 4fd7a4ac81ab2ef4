/*
 * Shows a numbered text list of sleep-problem descriptions for one question type, opened through
 * start with a question type and a title. initView puts the title on a white-on-colored toolbar.
 * initData reads the question type and asks PillowReportViewModel to load matching entries.
 * startObserve turns each emission of problems into one block of text in contentTv.
 */
package com.cynelin.cosmetology.ppillow

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.sleep.SleepProblemDescBean
import com.cynelin.cosmetology.model.PillowReportViewModel
import kotlinx.android.synthetic.main.activity_sleep_problem_desc.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SleepDescActivity : BaseVMActivity<PillowReportViewModel>() {


    var  questionType:Int = 0
    override fun initView() {
        titleTv?.text = intent.getStringExtra("title");
        titleTv?.setTextColor(Color.WHITE)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.init()
        this.toolBarLayout?.setBackgroundColor(resources.getColor(R.color.pillowBarColor))
        this.backIv?.setImageResource(R.drawable.ic_back_white)
    }

    override fun initData() {
        // If the extra is missing, the type falls back to 0, and the load call below still runs
        // with that value.
        questionType = intent.getIntExtra("questionType",0)
        mViewModel.loadRecordSleepWord(questionType)
    }

    override fun startObserve() {
        // Each emission rebuilds the whole text from scratch, so a reload replaces the earlier
        // list rather than adding to it.
        mViewModel.problems.observe(this, Observer {
            val sb = StringBuilder()

            val count = it.size

            for (i in 0 until count) {
                val sleepProblemDescBean: SleepProblemDescBean = it!![i]
                // For two entries this yields "1. " plus the first pointStatus and helpWord, a
                // blank line, then "2. " and the second entry.
                sb.append((i + 1).toString())
                sb.append(". ")
                sb.append(sleepProblemDescBean.pointStatus)
                // pointStatus and helpWord are joined with no separator between them.
                sb.append(sleepProblemDescBean.helpWord)
                sb.append("\n")
                sb.append("\n")
            }

            contentTv.text = sb.toString()
        })
    }


    override fun initVM(): PillowReportViewModel {
      return getViewModel()
    }

    override fun barColor(): Int {
        return R.color.pillowBarColor
    }

    override fun getLayoutId(): Int {
      return R.layout.activity_sleep_problem_desc
    }

    companion object {

        /**
         * These extra keys must match the ones read in initView and initData.
         */
        fun start(context: Context, questionType: Int, title: String?) {
            val intent = Intent(context, SleepDescActivity::class.java)
            intent.putExtra("questionType", questionType)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

    }
}
