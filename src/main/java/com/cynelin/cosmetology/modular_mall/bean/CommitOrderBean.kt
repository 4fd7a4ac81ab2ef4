package com.cynelin.cosmetology.modular_mall.bean

/**
 * 提交订单的商品
 */
data class CommitOrderBean(
    var elementQuantity: Int = 0,
    var elementPrice: String = "",
    var imgUrl: String = "",
    var productName: String = "",
    var specId: Int? = null,
    var specName: String = "",
    var productId: Int = 0
) {
    // 购物车id，从购物车结算时有值
    var cartId: Int? = null
}
