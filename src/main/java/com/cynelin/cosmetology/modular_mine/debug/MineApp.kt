/*
 * Starts the debug build of this module by initialising ModuleConfig and then starting Koin. Koin
 * gets the base module first, followed by one module from each KoinInstanceProvider that the
 * router finds.
 */
package com.cynelin.cosmetology.modular_mine.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module

class MineApp: DebugApplication() {
    override fun onCreate() {
        super.onCreate()
        ModuleConfig.getInstance().init(this)
        val moduleList:MutableList<Module> = ArrayList()
        moduleList.add(getBaseKoinModule())
        // Each registered provider adds exactly one module, in the order the router lists its
        // services.
        Router.getAllServices(KoinInstanceProvider::class.java).forEach {
            moduleList.add(it.provideInstance())
        }
        // Koin starts only after the list is complete, so every module is loaded together; a
        // second startKoin in the same process would fail.
        startKoin{
            androidLogger()
            androidContext(applicationContext)
            modules(moduleList)
        }
    }
}
