/*
 * Runs this module's startup work. Nothing is done in every process. In the main process it
 * registers the URI proxy activity callbacks. Then, only when the agreement flag in default MMKV
 * is true and a user is logged in, it sets up Bugly crash reporting with device details and the
 * user's ID.
 */
package com.cynelin.cosmetology.modular_function

import android.app.Application
import com.blankj.utilcode.util.DeviceUtils
import com.cynelin.cosmetology.modular_base.config.IBaseModule
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.crash.CrashReportCallback
import com.cynelin.cosmetology.modular_function.scheme.UriProxyLifecycleCallbacks
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV

//function模块的生命周期入口
class FunctionModule : IBaseModule {

    override fun initInAllProcess(application: Application) {
    }

    override fun initInMainProcess(application: Application) {

        // Registered on each main-process start before the consent check, so it runs whether or
        // not Bugly is set up.
        application.registerActivityLifecycleCallbacks(UriProxyLifecycleCallbacks())

        // A missing key reads as false, so Bugly stays off until the flag is stored.
        val isAgree = MMKV.defaultMMKV().decodeBool("hasAgreementAgreed", false)
        if (isAgree && UserInfoStore.getUserInfoOrNull() != null) {
            // 已经同意过协议且已登录，初始化Bugly
            initBugly(application)
        }

    }

    /**
     * 初始化bugly
     */
    private fun initBugly(application: Application) {
        // 实例化UserStrategy，并且设置些自定义的内容
        CrashReport.UserStrategy(application).run {
            deviceID = DeviceUtils.getAndroidID()
            deviceModel = DeviceUtils.getModel()
            setCrashHandleCallback(CrashReportCallback())
            // The strategy fields are set before initCrashReport so they take effect; false is the
            // debug-mode argument.
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, this)
            // Checked again though the caller already checked; the ID is sent as a string.
            if (UserInfoStore.getUserInfoOrNull() != null) {
                CrashReport.setUserId("${UserInfoStore.getUserId()}")
            }
        }
    }

}
