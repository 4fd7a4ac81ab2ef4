package com.cynelin.cosmetology.modular_mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 购物车商品
 * status：0 正常，1/2 库存不足，3 失效，4 秒杀未开始
 */
data class ShoppingCartBean(
    var id: Int = 0,
    var productId: Int = 0,
    var specId: Int? = null,
    var specSort: String = "",
    var productName: String = "",
    var picture: String = "",
    var sellPrice: Double = 0.0,
    var quantity: Int = 0,
    var perreserveQuantity: Int = 0,
    var limitNum: Int = 0,
    var ifLimit: Int = 0,
    var status: Int = 0,
    var ifSkill: Boolean = false,
    var skillCreateTime: String? = null,
    var skillEndTime: String? = null,
    var isChecked: Boolean = false,
    var isCollection: Boolean = false,
    var collectionId: Int = 0,
    var firstInvalid: Boolean = false,
    var productSpecList: List<ShopDetailBean.ProductSpecListBean>? = null
) : MultiItemEntity {
    /**
     * 秒杀商品（正常或未开始）用秒杀布局，其余按状态
     */
    override val itemType: Int
        get() = if (ifSkill && (status == 0 || status == 4)) 5 else status
}
