/*
 * Copies a banner response's data list into the view model's smallBanner value each time the
 * updater is invoked.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.common.BannerBean

class SmallBannerUpdater(
    private val viewModel: ShopViewModel, private val result: BaseResponse<List<BannerBean>>
) {
    operator fun invoke() {
        viewModel.smallBanner.value = result.data
    }
}
