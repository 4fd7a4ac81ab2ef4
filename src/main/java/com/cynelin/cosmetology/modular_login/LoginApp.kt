/*
 * Standalone application entry for the login module. After the parent setup it initializes
 * ModuleConfig, then starts Koin with both the login module and the base module.
 */
package com.cynelin.cosmetology.modular_login

import com.cynelin.cosmetology.modular_base.config.ModuleConfig
import com.cynelin.cosmetology.modular_base.debug.DebugApplication
import com.cynelin.cosmetology.modular_base.getBaseKoinModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class LoginApp : DebugApplication() {

    override fun onCreate() {
        super.onCreate()
        ModuleConfig.instance.init(this)
        startKoin {
            androidLogger()
            androidContext(applicationContext)
            modules(listOf(loginKoinModule, getBaseKoinModule()))
        }
    }
}
