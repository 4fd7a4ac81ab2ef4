/*
 * Boots the debug build of this module as an Application. On create it initialises ModuleConfig
 * first, then starts Koin with the base Koin module plus one module from each KoinInstanceProvider
 * the router finds. Koin must start only once per process, which is why this runs in
 * Application.onCreate.
 */
package com.cynelin.cosmetology.modular_h5.debug

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.Router
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module

class H5App : DebugApplication() {
    override fun onCreate() {
        super.onCreate()
        // ModuleConfig is set up before Koin starts, so its init cannot rely on anything Koin
        // injects.
        ModuleConfig.getInstance().init(this)

        val koinModuleList = ArrayList<Module>()
        koinModuleList.add(getBaseKoinModule())
        // Every module registers its Koin module provider as a router service
        val providers = Router.getAllServices(KoinInstanceProvider::class.java)
        // map is used only for its side effect; each provider appends one module, in the order the
        // router returns them.
        providers.map {
            koinModuleList.add(it.provideInstance())
        }
        startKoin {
            androidLogger()
            androidContext(this@H5App.applicationContext)
            modules(
                koinModuleList
            )
        }
    }
}
