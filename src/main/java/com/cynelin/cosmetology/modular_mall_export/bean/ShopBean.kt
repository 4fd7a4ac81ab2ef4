package com.cynelin.cosmetology.modular_mall_export.bean

import com.cynelin.cosmetology.modular_base.common.ProductUrl

/**
 * 商品列表项
 */
data class ShopBean(
    var id: Int = 0,
    var code: String = "",
    var productName: String? = null,
    var pictureUrlList: List<ProductUrl>? = null,
    var sellPrice: Double? = null,
    var standardPrice: Double? = null,
    // 秒杀：0 未开始，1 进行中，2 已结束
    var skillStatus: Int? = null,
    var skillCreateTime: String? = null,
    var skillEndTime: String? = null
)
