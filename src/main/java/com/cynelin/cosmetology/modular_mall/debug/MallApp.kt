/*
 * Debug application that sets up module config and then starts Koin. The base module goes in
 * first, followed by the module from every KoinInstanceProvider service that Router finds.
 */
package com.cynelin.cosmetology.modular_mall.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class MallApp : DebugApplication() {

    override fun onCreate() {
        super.onCreate()
        ModuleConfig.holder().init(this)
        val moduleList = mutableListOf(getBaseKoinModule())
        // Every module is gathered before startKoin because modules() receives the complete list
        // when Koin starts.
        Router.getAllServices(KoinInstanceProvider::class.java).forEach {
            moduleList.add(it.provideInstance())
        }
        startKoin {
            androidLogger()
            androidContext(applicationContext)
            modules(moduleList)
        }
    }
}
