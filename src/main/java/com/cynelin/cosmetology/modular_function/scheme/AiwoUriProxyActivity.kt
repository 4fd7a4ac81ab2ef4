/*
 * Forwards a URI that opens this activity from outside the app. When MiscHelper.state() is 1 and
 * this activity is on top, it keeps the URI in pendingUri and starts the splash route in a new
 * task; otherwise UriProxyLaunch routes the URI at once.
 */
package com.cynelin.cosmetology.modular_function.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.modular_base.ktx.MiscHelper
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest

/**
 *  跳转外部app，唤起并跳转
 *
 */
class AiwoUriProxyActivity : AppCompatActivity(){
    companion object {
        /**
         * Read by UriProxyLifecycleCallbacks when MainActivity is created, which launches it and
         * then clears it.
         */
        var pendingUri: Uri? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //暂存uri，经启动页进入主页后再跳转
        if (MiscHelper.state() == 1 &&
                MiscHelper.topActivity() == this) {
            pendingUri = intent.data
            DefaultUriRequest(this, "/SplashActivity")
                .apply { setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                .let { Router.startUri(it) }
        } else {
            //直接按uri跳转
            if (intent.data != null) {
                UriProxyLaunch.launch(this, intent.data!!)
            }
        }
        // Runs on both branches, so the proxy never stays on screen.
        finish()
    }
}
