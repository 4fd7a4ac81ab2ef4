/*
 * Sets up push for the application. In every process it registers PushLifecycleCallbacks and runs
 * initPush, while the main-process hook adds nothing further.
 */
package com.cynelin.cosmetology.modular_main

import android.app.Application
import com.cynelin.cosmetology.modular_base.config.IBaseModule
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_main.helper.PushHelper
import com.cynelin.cosmetology.modular_main.push.PushLifecycleCallbacks
import com.tencent.mmkv.MMKV

class MainModule : IBaseModule {

    override fun initInAllProcess(application: Application) {
        application.registerActivityLifecycleCallbacks(PushLifecycleCallbacks())
        initPush(application)
    }

    override fun initInMainProcess(application: Application) {
    }

    // Push is always pre-initialized; full init only after the agreement is accepted and a user is logged in
    private fun initPush(application: Application) {
        // Both conditions must hold. The MMKV flag defaults to false when unset, so until it is
        // stored as true only preInit runs.
        val canInitPush = MMKV.defaultMMKV().decodeBool("hasAgreementAgreed", false) &&
                UserInfoStore.getUserInfoOrNull() != null
        PushHelper.preInit(application)
        if (canInitPush) {
            PushHelper.init(application)
        }
    }
}
