/*
 * Debug application for the community module. It initializes ModuleConfig, then builds a Koin
 * module list: the base module first, then one module from each KoinInstanceProvider service that
 * Router finds. Koin is started with that list, the Android logger and the application context.
 */
package com.cynelin.cosmetology.modular_community.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module

class CommunityApp : DebugApplication() {
    override fun onCreate() {
        super.onCreate()

        ModuleConfig.getInstance().init(this)

        val moduleList = mutableListOf<Module>()
        moduleList.add(getBaseKoinModule())

        // Each provider adds the module returned by provideInstance(). An empty result leaves only
        // the base module.
        val providerList = Router.getAllServices(KoinInstanceProvider::class.java)
        providerList.forEach { moduleList.add(it.provideInstance()) }

        startKoin {
            // Android Logger
            androidLogger()

            // declare Android context
            androidContext(applicationContext)

            // declare modules
            modules(moduleList)
        }
    }
}
