/*
 * Registers, as a singleton router service under "/hardwareKoinService", a KoinInstanceProvider
 * whose provideInstance returns this module's hardwareKoinModule definitions.
 */
package com.cynelin.cosmetology.modular_hardware

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(
    interfaces = [KoinInstanceProvider::class],
    key = ["/hardwareKoinService"],
    singleton = true)
class HardwareKoinService : KoinInstanceProvider {
    override fun provideInstance(): Module {
        return hardwareKoinModule
    }
}
