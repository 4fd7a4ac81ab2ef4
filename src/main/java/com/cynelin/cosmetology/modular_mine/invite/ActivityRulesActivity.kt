/*
 * Shows the activity rules screen from a static layout with an empty toolbar title and no data
 * loading.
 */
package com.cynelin.cosmetology.modular_mine.invite

import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_mine.R

/**
 * 活动规则
 */
class ActivityRulesActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.modular_mine_activity_rules

    override fun initView() {
        buildToolBar {
            title = ""
        }
    }
}
