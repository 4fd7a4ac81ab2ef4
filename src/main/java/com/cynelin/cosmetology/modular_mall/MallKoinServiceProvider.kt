/*
 * Registers this module's Koin definitions with the router as a singleton KoinInstanceProvider
 * under key "/mallKoinService".
 */
package com.cynelin.cosmetology.modular_mall

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(
    interfaces = [KoinInstanceProvider::class],
    key = ["/mallKoinService"],
    singleton = true
)
class MallKoinServiceProvider : KoinInstanceProvider {
    /**
     * Hands back the shared mallKoinModule on each call.
     */
    override fun provideInstance(): Module {
        return mallKoinModule
    }
}
