/*
 * Watches activity creation. Once the MMKV privacy flag is set, each created activity reports an
 * app start to the Umeng push agent. When MainActivity is created, any pending push target on
 * PushUriUtil is opened and then cleared.
 */
package com.cynelin.cosmetology.modular_main.push

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.umeng.message.PushAgent

/**
 * 生命周期监听
 */
class PushLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val agreedPrivacyAgreement = MMKV.defaultMMKV().decodeBool("hasAgreementAgreed", false)
        if (agreedPrivacyAgreement){
            PushAgent.getInstance(activity).onAppStart()
        }
        val componentName = activity.componentName
        if (componentName.className == "com.cynelin.cosmetology.modular_main.MainActivity") {
            PushUriUtil.instance.start(activity)
            // Clearing the target after opening it stops a later creation of MainActivity, such as
            // a recreation, from opening the same page again.
            PushUriUtil.instance.mPushWarpBean = null
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
