/*
 * Shows a web page inside the webContain container of the activity_web layout, with the screen
 * title and the URL both read from the launching intent. The companion's start method writes the
 * URL and title extras under the same two keys that initView later reads, so launching through
 * start keeps both sides in step.
 */
package com.cynelin.cosmetology.common

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.just.agentweb.AgentWeb
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity: BaseActivity() {
    override fun initView() {
        // If the title extra is absent, getStringExtra yields null and the title text is left
        // empty.
        titleTv?.text = intent.getStringExtra(titleExtraKey)
        AgentWeb.a(this)
            .a(webContain, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .b()
            .b()
            .b()
            .a(intent.getStringExtra(urlExtraKey))
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    companion object WebLauncher {
        /**
         * 加载的url
         */
        var urlExtraKey = "param_url"
            /**
             * The private setter stops outside code from changing the key, so start and initView
             * keep using the same name.
             */
            private set
        /**
         * 标题
         */
        var titleExtraKey = "param_title"
            private set

        fun start(
            context: Context?,
            url: String,
            title: String
        ) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(urlExtraKey, url)
            intent.putExtra(titleExtraKey, title)
            // With a null context the intent is still built, but nothing is launched.
            context?.startActivity(intent)
        }
    }
}
