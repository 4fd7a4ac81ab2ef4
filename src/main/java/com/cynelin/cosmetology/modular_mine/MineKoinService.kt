/*
 * Registered with the router as a singleton KoinInstanceProvider under the mineKoinService key, it
 * returns this module's mineKoinModule to whatever loads those providers.
 */
package com.cynelin.cosmetology.modular_mine

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

/**
 * Mine模块提供 Koin Module 的路由服务
 */
@RouterService(interfaces = [KoinInstanceProvider::class], key = ["/mineKoinService"], singleton = true)
class MineKoinService : KoinInstanceProvider {
    /**
     * 获取该模块的 Koin Module
     */
    override fun provideInstance(): Module {
        return mineKoinModule
    }
}
