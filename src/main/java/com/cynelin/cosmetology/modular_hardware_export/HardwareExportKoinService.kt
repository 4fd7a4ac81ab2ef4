/*
 * Exposes the hardware Koin module as a KoinInstanceProvider router service under
 * /hardwareExportKoinService, kept as one singleton.
 */
package com.cynelin.cosmetology.modular_hardware_export

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(interfaces = [KoinInstanceProvider::class], key = ["/hardwareExportKoinService"], singleton = true)
class HardwareExportKoinService : KoinInstanceProvider {
    /**
     * Hands back the same top-level module object on every call.
     */
    override fun provideInstance(): Module {
        return hardwareExportKoinModule
    }
}
