/*
 * Application entry point that sets up MMKV and module config in every process. Only in the main
 * process does it set the statistics consent state, restart Koin with the base, app and
 * router-discovered modules, and start statistics tracing. It then raises the initialized flag
 * that the splash screen consumes.
 */
package com.cynelin.cosmetology

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import com.baidu.mobstat.StatService
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.baseKoinModule
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module

class App : BaseApp() {

    companion object {
        /**
         * Set only after main-process setup finishes; SplashActivity checks it and clears it after
         * opening an advert.
         */
        var initialized = false
    }

    /**
     * Finds this process's name by matching its pid among running processes; null when the list is
     * null or no entry matches.
     */
    private fun getProcessNameOldWay(application: Application): String? {
        val manager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in manager.runningAppProcesses ?: emptyList()) {
            if (appProcess.pid == Process.myPid()) {
                return appProcess.processName
            }
        }
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Must run before any defaultMMKV() call, including the consent read just below.
        MMKV.initialize(this)
        // True only when the agreement is stored as accepted and user info exists; this value
        // becomes the authorized state passed to StatService.
        val isFirstRun = MMKV.defaultMMKV().decodeBool("hasAgreementAgreed", false) &&
                UserInfoStore.getUserInfoOrNull() != null

        ModuleConfig.instance.init(this)
        //判断是否在主进程,Application 会调用多次,这里只初始化一次
        if (getProcessNameOldWay(this) != null && getProcessNameOldWay(this) == BaseApp.getProcessName(
                this
            )
        ) {
            if (isFirstRun) {
                StatService.setAuthorizedState(this, true)
            } else {
                StatService.setAuthorizedState(this, false)
            }

            //让 Koin 启动
            stopKoin()
            // Module order is base, then app, then one module per KoinInstanceProvider that Router
            // finds.
            startKoin {
                androidLogger()
                androidContext(this@App.applicationContext)

                //加载模块
                val list = mutableListOf<Module>()
                list.add(baseKoinModule)
                list.add(appKoinModule)
                val changeLanguageInstance =
                    Router.getAllServices(KoinInstanceProvider::class.java)
                changeLanguageInstance.forEach {
                    list.add(it.provideInstance())
                }
                modules(list)

            }
            // 开始sdk
            StatService.start(this)
            StatService.autoTrace(this)
            initialized = true

        }
    }
}
