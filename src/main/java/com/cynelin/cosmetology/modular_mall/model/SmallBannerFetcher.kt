package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class SmallBannerFetcher(
    private val viewModel: ShopViewModel,
) {
    // Loads banner type 6 and publishes it on the main dispatcher when the request succeeded.
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = viewModel.shopRepository.getBanner(6)
        // On failure nothing is published, so the previous banner list stays.
        if (result.success) {
            // The updater writes the value directly, so it runs on main.
            withContext(viewModel.dispatchers.main) {
                SmallBannerUpdater(
                    viewModel,
                    result
                )()
            }
        }
    }
}
