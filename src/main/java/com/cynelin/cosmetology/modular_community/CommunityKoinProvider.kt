/*
 * Registers with the router, as a singleton under the key /communityKoinService, a
 * KoinInstanceProvider that returns communityKoinModule.
 */
package com.cynelin.cosmetology.modular_community

import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [KoinInstanceProvider::class], key = ["/communityKoinService"], singleton = true)
class CommunityKoinProvider : KoinInstanceProvider {
    override fun provideInstance() = communityKoinModule
}
