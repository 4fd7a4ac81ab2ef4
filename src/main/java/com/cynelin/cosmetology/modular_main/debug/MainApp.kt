/*
 * Application used to run this module on its own. It initialises ModuleConfig and gathers the
 * shared base Koin module plus one module from each KoinInstanceProvider the router finds. It then
 * starts Koin with all of them.
 */
package com.cynelin.cosmetology.modular_main.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module

class MainApp : DebugApplication() {
    override fun onCreate() {
        super.onCreate()
        ModuleConfig.getInstance().init(this)

        val list = ArrayList<Module>()
        // 公共模块
        list.add(getBaseKoinModule())
        // 各个模块数据
        Router.getAllServices(KoinInstanceProvider::class.java).forEach { list.add(it.provideInstance()) }

        // Starting Koin a second time in the same process throws, so this must stay the single
        // startKoin call.
        startKoin {
            // Android Log
            androidLogger()
            // 设置Context
            androidContext(applicationContext)
            // 模块声明
            modules(list)
        }
    }

}
