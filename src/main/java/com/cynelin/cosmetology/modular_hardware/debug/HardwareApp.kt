/*
 * Debug application startup that initialises the shared module config and then starts Koin with
 * the base module plus one module from each KoinInstanceProvider service that Router finds.
 * ModuleConfig is set up before Koin starts.
 */
package com.cynelin.cosmetology.modular_hardware.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module

class HardwareApp : DebugApplication(){
    override fun onCreate() {
        super.onCreate()
        ModuleConfig.instance.init(this)
        val moduleList = mutableListOf<Module>()
        moduleList.add(getBaseKoinModule())
        // Each provider that Router returns adds one Koin module. If there are none, Koin starts
        // with only the base module.
        Router.getAllServices(KoinInstanceProvider::class.java).forEach {
            moduleList.add(it.provideInstance())
        }
        startKoin {
            androidLogger()
            // The application context is used, so Koin holds no activity reference.
            androidContext(this@HardwareApp.applicationContext)
            modules(moduleList)
        }
    }
}
