/*
 * Debug Application for running the plan module alone. On startup it initialises the module config
 * and collects Koin modules from the base module and from every KoinInstanceProvider service the
 * Router finds. It then starts Koin with that list.
 */
package com.cynelin.cosmetology.modular_plan.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * 功能模块plan的debug application
 */
class PlanApp : DebugApplication() {

    override fun onCreate() {
        super.onCreate()
        //模块配置的初始化
        ModuleConfig.getInstance().init(this)
        val moduleList = ArrayList<Module>()
        moduleList.add(getBaseKoinModule())
        // Each provider service adds one Koin module. All of them must be collected before
        // startKoin, because the list is handed to Koin only once, at start.
        val kv = Router.getAllServices(KoinInstanceProvider::class.java)
        for (providerModule in kv) {
            moduleList.add(providerModule.provideInstance())
        }

        startKoin {
            androidLogger()
            androidContext(applicationContext)
            modules(moduleList)
        }
    }
}
