/*
 * Fills the text field from the content extra. The toolbar's confirm button returns the trimmed
 * text as desc with result code 101 and then finishes. Leaving by back sets no result here.
 */
package com.cynelin.cosmetology.modular_mine.auth

import android.content.Intent
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_mine.R
import kotlinx.android.synthetic.main.modular_mine_activity_supply_data.*

/**
 * 补充资料: free text for a certification application, given back with result 101 under "desc".
 */
class SupplyDataActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_supply_data

    override fun initView() {
        buildToolBar {
            title = "补充资料"
            addRightText("确定") {
                setResult(101, Intent().putExtra("desc", contentEt.text.toString().trim()))
                finish()
            }
        }
        contentEt.setText(intent.getStringExtra("content") ?: "")
    }
}
