/*
 * Publishes the H5 Koin bindings through the router as a KoinInstanceProvider registered under the
 * key /h5KoinService.
 */
package com.cynelin.cosmetology.modular_h5

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(
    interfaces = [KoinInstanceProvider::class],
    key = ["/h5KoinService"],
    singleton = true
)
class H5KoinProvider: KoinInstanceProvider {

    /**
     * Hands back the same top-level module object on every call instead of building a new one.
     */
    override fun provideInstance(): Module {
        return h5KoinModule
    }

}
