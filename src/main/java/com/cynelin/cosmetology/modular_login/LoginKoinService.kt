/*
 * Exposes loginKoinModule to the router as a singleton KoinInstanceProvider under the key
 * loginKoinService.
 */
package com.cynelin.cosmetology.modular_login

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.core.module.Module

@RouterService(interfaces = [KoinInstanceProvider::class], key = ["loginKoinService"], singleton = true)
class LoginKoinService : KoinInstanceProvider {

    override fun provideInstance(): Module {
        return loginKoinModule
    }
}
