/*
 * A questionnaire entry screen: it sets a toolbar title and opens CheckUserDataActivity when doTv
 * is tapped.
 */
package com.cynelin.cosmetology.modular_plan

import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnDebounceClick
import com.cynelin.cosmetology.modular_base.util2.IntentHelper

class BeginQuestionActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.modular_plan_activity_begin_question
    }

    override fun initView() {

        buildToolBar {
            title = "问卷调查"
        }

        // doTv must be in this layout, because a missing id would fail this non-null assignment at
        // runtime.
        val doTv: TextView = findViewById(R.id.doTv)

        doTv.setOnDebounceClick {
            IntentHelper.startActivity(this, CheckUserDataActivity::class.java)
        }

    }
}
