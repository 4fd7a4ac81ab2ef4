/*
 * Shows a numbered list of notices handed over by the caller. start packs the list into the launch
 * intent under "list", and initView reads it back under the same key. initView then prefixes each
 * entry's value with its 1-based position and gives the resulting strings to a vertical
 * RecyclerView.
 */
package com.cynelin.cosmetology.pplan

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.bean.plan.QuestionNoticeBean
import com.cynelin.cosmetology.pplan.adapter.QuestionNoticeAdapter
import kotlinx.android.synthetic.main.activity_question_notice.*

class QuestionNoticeActivity : BaseActivity() {

    companion object {
        /**
         * When context is null the intent is still built, but the safe call means nothing is
         * started.
         */
        fun start(context: Context?, list: ArrayList<QuestionNoticeBean>) {
            val intent = Intent(
                context,
                QuestionNoticeActivity::class.java
            ).apply {
                putParcelableArrayListExtra(
                    "list",
                    list
                )
            }
            context?.startActivity(intent)
        }
    }

    var questionNoticeAdapter: QuestionNoticeAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_question_notice

    override fun initView() {
        titleTv?.text = "注意事项"

        val list = intent.getParcelableArrayListExtra<QuestionNoticeBean>("list")
        val data = mutableListOf<String>()
        // If the extra is missing or empty, no adapter or layout manager is attached, so the
        // screen shows an empty list area.
        if (!list.isNullOrEmpty()) {
            // Numbers each notice as "1、...", "2、..."
            (list.indices).forEach {
                // For example, the entry at index 0 with value "A" becomes "1、A".
                data.add((it + 1).toString() + "、" + list[it].value)
            }

            questionNoticeAdapter = QuestionNoticeAdapter(data)
            questionRl.adapter = questionNoticeAdapter
            questionRl.layoutManager = LinearLayoutManager(mContext)
        }
    }
}
