package com.cynelin.cosmetology.modular_mall_export.bean

import com.cynelin.cosmetology.modular_base.common.ProductUrl

/**
 * 优惠券
 * couponType：0 满减券，1 折扣券，2 兑换券
 */
data class CouponBean(
    var id: Int = 0,
    var couponName: String? = null,
    var couponType: Int = 0,
    // 满减券为"门槛-金额"，折扣券为折扣
    var discount: String = "",
    var maxPrice: Int = 0,
    var limitGoods: String? = null,
    var validStartTimeStr: String? = null,
    var validEndTimeStr: String? = null,
    var sdProductPictureList: List<ProductUrl>? = null,
    // 该订单可抵扣的金额
    var orderDisCount: Double = 0.0
)
