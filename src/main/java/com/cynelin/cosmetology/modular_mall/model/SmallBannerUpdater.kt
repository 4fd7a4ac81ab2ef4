package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

/**
 * Expects a successful response on the main dispatcher, as the fetcher ensures.
 */
class SmallBannerUpdater(
    private val viewModel: ShopViewModel, private val result: BaseResponse<List<ShopBannerBean>>
) {
    operator fun invoke() {
        viewModel.smallBanner.value = result.data
    }
}
