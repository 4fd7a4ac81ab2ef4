/*
 * Exposes the Plan Koin module through the router as a singleton service under the key
 * /planKoinService, so other code can collect and load it without referencing this package.
 */
package com.cynelin.cosmetology.modular_plan

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

/**
 * Plan模块提供 Koin Module 的路由服务
 */
@RouterService(interfaces = [KoinInstanceProvider::class], key = ["/planKoinService"], singleton = true)
class PlanKoinService: KoinInstanceProvider {
    /**
     * 获取该模块的 Koin Module
     */
    override fun provideInstance(): Module {
        // Returns the shared top-level module value instead of building a new one.
        return planKoinModule
    }

}
