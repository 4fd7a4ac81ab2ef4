/*
 * Registers a singleton router service under /salonKoinService that hands out the salon Koin
 * module through the KoinInstanceProvider interface.
 */
package com.cynelin.cosmetology.modular_salon

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(interfaces = [KoinInstanceProvider::class], key = ["/salonKoinService"], singleton = true)
class SalonKoinModuleProvider : KoinInstanceProvider {
    override fun provideInstance(): Module {
        return salonKoinModule
    }
}
