/*
 * Shows a questionnaire intro screen whose only action is a throttled click on doTv that opens
 * CheckUserDataActivity through ActivityNavigator; it loads no data of its own.
 */
package com.cynelin.cosmetology.pplan

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.util.ActivityNavigator
import kotlinx.android.synthetic.main.activity_begin_question.*

class BeginQuestionActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_begin_question


    override fun initView() {
        titleTv?.text = "问卷调查"

        doTv.throttleClick {
            ActivityNavigator.navigate(this, CheckUserDataActivity::class.java)
        }
    }
}
