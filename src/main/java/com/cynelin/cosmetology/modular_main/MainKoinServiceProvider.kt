/*
 * Publishes mainKoinModule through the router as a singleton KoinInstanceProvider under the key
 * /mainKoinService, so callers can fetch and load it by interface.
 */
package com.cynelin.cosmetology.modular_main

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

/**
 * 模块核心服务，对外提供对应的koinModule
 **/
@RouterService(
    interfaces = [KoinInstanceProvider::class],
    key = ["/mainKoinService"],
    singleton = true
)
class MainKoinServiceProvider : KoinInstanceProvider {

    override fun provideInstance(): Module = mainKoinModule

}
