/*
 * Shows a numbered list of notice texts that a caller passes in. start puts an ArrayList of
 * QuestionNoticeBean into the Intent under the key "list". initView reads that list back, turns
 * each bean's value into a numbered line, and shows the lines in a vertical list through
 * QuestionNoticeAdapter.
 */
package com.cynelin.cosmetology.modular_plan

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_plan.adapter.QuestionNoticeAdapter
import com.cynelin.cosmetology.modular_plan.bean.QuestionNoticeBean
import kotlinx.android.synthetic.main.modular_plan_activity_question_notice.*

class QuestionNoticeActivity : BaseActivity() {
    var questionNoticeAdapter: QuestionNoticeAdapter? = null

    override fun getLayoutId() = R.layout.modular_plan_activity_question_notice

    override fun initView() {
        buildToolBar { this.title = "注意事项" }
        val list = intent.getParcelableArrayListExtra<QuestionNoticeBean>("list")
        val arrayList = arrayListOf<String>()
        // When the extra is missing or empty, no adapter or layout manager is set, so the list
        // view stays blank.
        if (list?.isNullOrEmpty() == false) {
            // Numbering starts at 1, so for values "A" and "B" the lines are "1、A" and "2、B".
            list.forEachIndexed { index, questionNoticeBean ->
                arrayList.add("${index.plus(1)}、${questionNoticeBean.value}")
            }
            questionNoticeAdapter = QuestionNoticeAdapter(arrayList)
            questionRl.adapter = questionNoticeAdapter
            questionRl.layoutManager = LinearLayoutManager(mContext)
        }
    }

    companion object {
        /**
         * If mContext is null, the Intent is built but no activity is started.
         */
        fun start(mContext: Context?, list: ArrayList<QuestionNoticeBean>) {
            val intent = Intent(mContext, QuestionNoticeActivity::class.java)
            intent.putParcelableArrayListExtra("list", list)
            mContext?.startActivity(intent)
        }
    }
}
