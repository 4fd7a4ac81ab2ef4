/*
 * Registers a singleton KoinInstanceProvider with the router under "/debugKoinService"; DebugApp
 * finds it there and adds debugKoinModule to Koin's startup modules.
 */
package com.cynelin.cosmetology.modular_debug

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(interfaces = [KoinInstanceProvider::class], key = ["/debugKoinService"], singleton = true)
class DebugKoinService : KoinInstanceProvider {
    override fun provideInstance(): Module {
        return debugKoinModule
    }
}
