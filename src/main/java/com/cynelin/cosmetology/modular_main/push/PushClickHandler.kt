/*
 * Handles taps on Umeng notifications with a custom action by turning the message's "extInfo"
 * extra into a page target through PushStartUtil. The app's foreground state and the CommonKtx
 * mode decide what happens next: either the target opens at once, or it is parked on the
 * PushUriUtil singleton until MainActivity or the splash route is started.
 */
package com.cynelin.cosmetology.modular_main.push

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.ktx.CommonKtx
import com.cynelin.cosmetology.modular_function.bean.PushMessageBean
import com.cynelin.cosmetology.modular_main.MainActivity
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

/**
 * 点击通知栏处理类
 */
class PushClickHandler : UmengNotificationClickHandler() {

    override fun dealWithCustomAction(context: Context?, message: UMessage?) {
        if (message == null) {
            throw NullPointerException()
        }
        val extInfo = message.extra["extInfo"]
        val gson = Gson()
        // Returns quietly when Gson yields null, as it does for a null or empty extInfo string.
        val pushMessageBean = gson.fromJson(extInfo, PushMessageBean::class.java) ?: return
        pushMessageBean.title = message.title
        if (context == null) {
            return
        }
        val warpBean = PushStartUtil.buildWarpBean(pushMessageBean)
        val state = AppForegroundChecker.isAppForeground(context, BaseApp.getContext())
        if (state) {//如果在处于 前台状态
            // With a non-zero mode the target opens straight away; with mode 0, MainActivity is
            // started and the parked target is opened from its creation callback.
            if (CommonKtx.getMode() != 0) {
                PushUriUtil.instance.startCustom(context, warpBean)
            } else {
                PushUriUtil.instance.mPushWarpBean = warpBean
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        } else {
            PushUriUtil.instance.mPushWarpBean = warpBean
            val request = DefaultUriRequest(context, "/SplashActivity")
            request.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            com.sankuai.waimai.router.Router.startUri(request)
        }
    }
}
