package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

class GetBannerLaunch(
    private val model: ShopViewModel
) {

    suspend fun run() {
        model.shopRepository
            .getBanner(1)
            .also {
                // Only a successful response updates the banner; failures are ignored.
                if (it.success) {
                    // Only success hops to main; on failure the old banner stays and no error is
                    // posted.
                    withContext(model.dispatchers.main) { model.bannerData.value = it.data }
                }
            }
    }
}
