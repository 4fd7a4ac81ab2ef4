/*
 * A shop category, whether it is picked in the category list, and its products.
 */
package com.cynelin.cosmetology.modular_mall.bean

import com.cynelin.cosmetology.modular_base.common.ProductUrl

/**
 * 商品分类
 */
data class ShopCategoryBean(
    var name: String? = null,
    var select: Boolean = false,
    var productList: MutableList<CategoryShopBean> = mutableListOf()
)

/**
 * Both prices are nullable Doubles, so a product without a price has null here rather than 0.
 */
data class CategoryShopBean(
    var id: Int = 0,
    var productName: String? = null,
    var pictureUrlList: List<ProductUrl>? = null,
    var sellPrice: Double? = null,
    var standardPrice: Double? = null
)
