/*
 * Builds the about screen: it sets the title, then wires four rows so that a tap either opens
 * CallMeActivity or starts WebActivity with a fixed page URL and a title. The taps go through
 * clickWithTrigger.
 */
package com.cynelin.cosmetology.pmine.info

import android.widget.LinearLayout
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.common.WebActivity
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.pmine.CallMeActivity
import com.cynelin.cosmetology.util.ActivityNavigator

class AboutMeActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_me
    }

    override fun initView() {
        titleTv?.text = "关于我们"
        findViewById<LinearLayout>(R.id.ll_about_me).clickWithTrigger {
            ActivityNavigator.startActivity(this@AboutMeActivity, CallMeActivity::class.java)
        }
        // The three web rows differ only in the page path and in the title passed as WebActivity's
        // third argument.
        findViewById<LinearLayout>(R.id.ll_about_service).clickWithTrigger {
            WebActivity.start(this@AboutMeActivity,"https://www.app-site.example/h5/agreement.html","协议与条款")
        }
        findViewById<LinearLayout>(R.id.ll_about_know).clickWithTrigger {
            WebActivity.start(this@AboutMeActivity,"https://www.app-site.example/h5/risk.html","风险须知")
        }
        findViewById<LinearLayout>(R.id.ll_about_aiwo).clickWithTrigger {
            WebActivity.start(this@AboutMeActivity,"https://www.app-site.example/h5/about.html","示例平台")
        }
    }
}
