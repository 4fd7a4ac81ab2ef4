/*
 * Application for running this module in debug builds: it initializes ModuleConfig, gathers Koin
 * modules, and starts Koin once with them all.
 */
package com.cynelin.cosmetology.modular_debug.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module

class DebugApp : DebugApplication() {
    override fun onCreate() {
        super.onCreate()
        // ModuleConfig is set up before any Koin module is collected or started.
        ModuleConfig.instance.init(this)
        val moduleList = ArrayList<Module>()
        moduleList.add(getBaseKoinModule())
        // Every KoinInstanceProvider registered with the router, such as DebugKoinService, adds
        // its module after the base module.
        Router.getAllServices(KoinInstanceProvider::class.java).forEach {
            moduleList.add(it.provideInstance())
        }
        // Koin is started once with the complete list, along with Android logging and the
        // application context.
        startKoin {
            androidLogger()
            androidContext(applicationContext)
            modules(moduleList)
        }
    }
}
