package com.cynelin.cosmetology.modular_login

import android.app.Application
import com.cynelin.cosmetology.modular_base.config.IBaseModule

/**
 * The login module's start entry, named in ModuleRegistry. It has nothing to set up at start: its
 * Koin module reaches the app through the router service loginKoinService.
 */
class LoginModule : IBaseModule {

    override fun initInAllProcess(application: Application) {
    }

    override fun initInMainProcess(application: Application) {
    }
}
