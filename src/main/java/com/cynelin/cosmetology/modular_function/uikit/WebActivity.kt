/*
 * Opens a routed URL in an AgentWeb view under a toolbar titled from the intent extras. Before
 * loading, it checks whether the URL's host matches one of the configured server hosts. If it
 * does, it decodes each cookie stored in the CookiePersistence preferences and syncs it into the
 * web cookie store for that URL.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.net.SerializableCookie
import com.cynelin.cosmetology.modular_function.R
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.sankuai.waimai.router.annotation.RouterUri
import okhttp3.Cookie

@RouterUri(host = "aiwo", path = ["/web"], scheme = "scheme")
class WebActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.modular_function_activity_web

    override fun initView() {
        buildToolBar {
            title = intent.getStringExtra(titleKey)
        }

        // Sync the persisted cookies into the web view for the page URL, only when it is on one of the app's own servers
        val ownHosts = listOf(AppConfig.BASE_URL, AppConfig.BASE_H5_URL, AppConfig.BASE_URL_H5, AppConfig.BASE_SALON_URL).mapNotNull { Uri.parse(it).host }
        if (intent.getStringExtra(urlKey)?.let { Uri.parse(it).host } in ownHosts) getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).also {
            val cookies = ArrayList<Cookie>(it.all.size)

            // Every stored value is cast to String; entries whose decode returns null are skipped.
            for ((_, value) in it.all) {
                SerializableCookie().decode(value as String)?.let { cookie ->
                    cookies.add(cookie)
                }
            }

            cookies.forEach { cookie ->
                AgentWebConfig.syncCookie(intent.getStringExtra(urlKey), cookie.toString())
            }
        }

        // -1 is MATCH_PARENT for both sides, so the web view fills webContain.
        AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.webContain), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(intent.getStringExtra(urlKey))

    }

    companion object {

        var urlKey = "param_url"
        var titleKey = "param_title"

        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?, url: String, title: String) {
            context?.let {
                it.startActivity(Intent(context, WebActivity::class.java).apply {
                    putExtra(urlKey, url)
                    putExtra(titleKey, title)
                })
            }
        }
    }
}
