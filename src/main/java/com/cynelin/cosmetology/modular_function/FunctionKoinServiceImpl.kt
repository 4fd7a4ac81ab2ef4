/*
 * Registers a router service under "/functionKoinService" that gives callers this module's Koin
 * module.
 */
package com.cynelin.cosmetology.modular_function

import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(
    interfaces = [KoinInstanceProvider::class],
    key = ["/functionKoinService"],
    singleton = true
)
class FunctionKoinServiceImpl : KoinInstanceProvider {
    /**
     * Returns the same stored module object on every call.
     */
    override fun provideInstance(): Module {
        return getFunctionKoinModule()
    }
}
