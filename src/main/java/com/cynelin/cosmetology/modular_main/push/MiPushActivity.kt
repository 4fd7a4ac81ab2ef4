/*
 * Relays a push opened through the Umeng click activity. onMessage reads the message JSON from the
 * intent's "body" extra, maps its "extInfo" extra to a page target, parks that target on the
 * PushUriUtil singleton and opens the splash route in a new task. The activity then finishes, so
 * it only acts as a pass-through screen.
 */
package com.cynelin.cosmetology.modular_main.push

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_function.R
import com.cynelin.cosmetology.modular_function.bean.PushMessageBean
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage

class MiPushActivity : UmengNotifyClickActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.modular_function_acitivity_push)
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body")
        val uMessage: UMessage? = Gson().fromJson(body, UMessage::class.java)
        if (uMessage != null) {
            if (!uMessage.extra.isNullOrEmpty()) {
                val extInfo = uMessage.extra["extInfo"]
                val pushBean = Gson().fromJson(extInfo, PushMessageBean::class.java) ?: return finish()
                pushBean.title = uMessage.title
                val warpBean = PushStartUtil.buildWarpBean(pushBean)
                // The splash route is not given the target; it stays on the shared singleton until
                // PushLifecycleCallbacks opens it when MainActivity is created.
                PushUriUtil.instance.mPushWarpBean = warpBean
                val request = DefaultUriRequest(this, "/SplashActivity")
                request.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                com.sankuai.waimai.router.Router.startUri(request)
            }
        }
        finish()
    }
}
