/*
 * Builds a static about screen: initView sets the toolbar title, wires five tappable rows and
 * fills a version label. One row opens CallMeActivity inside the app, and the other four open
 * WebActivity on pages under AppConfig.BASE_URL_H5, each with its own screen title.
 */
package com.cynelin.cosmetology.modular_mine.info

import android.widget.LinearLayout
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.addClickListener
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_function.uikit.WebActivity
import com.cynelin.cosmetology.modular_mine.CallMeActivity
import com.cynelin.cosmetology.modular_mine.R

class AboutMeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_about_me
    }

    override fun initView() {
        buildToolBar {
            title = "关于我们"
        }
        // This is the only row that opens a native screen rather than a web page.
        findViewById<LinearLayout>(R.id.ll_about_me).addClickListener {
            IntentHelper.startActivity(this@AboutMeActivity, CallMeActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.ll_about_service).addClickListener {
            // The URL is a plain string join, so BASE_URL_H5 must end with a slash for the page
            // name to form a valid path; the third argument becomes the web screen's title.
            WebActivity.start(
                this@AboutMeActivity,
                AppConfig.BASE_URL_H5 + "agreement.html",
                "协议与条款"
            )
        }
        findViewById<LinearLayout>(R.id.ll_about_know).addClickListener {
            WebActivity.start(
                this@AboutMeActivity,
                AppConfig.BASE_URL_H5 + "risk.html",
                "风险须知"
            )
        }
        findViewById<LinearLayout>(R.id.ll_about_aiwo).addClickListener {
            WebActivity.start(
                this@AboutMeActivity,
                AppConfig.BASE_URL_H5 + "about.html",
                "关于爱我"
            )
        }
        findViewById<LinearLayout>(R.id.protolLayout).addClickListener {
            WebActivity.start(
                this@AboutMeActivity,
                AppConfig.BASE_URL_H5 + "privacy.html",
                "隐私协议"
            )
        }
        // The version text is a literal, so it changes only when this line is edited.
        findViewById<TextView>(R.id.versionTv).text = "当前版本: " + "1.9.7"
    }
}
