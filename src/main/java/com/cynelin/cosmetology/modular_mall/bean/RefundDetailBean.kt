package com.cynelin.cosmetology.modular_mall.bean

/**
 * 售后（退款/退货）记录
 * status：0 退款中，1 退款成功，2 退款关闭
 * type：0 仅退款，1 退货退款，2 优选券退款
 */
data class RefundDetailBean(
    var id: Int = 0,
    var status: Int = 0,
    var type: Int = 0,
    var specImage: String? = null,
    var createTime: String? = null,
    var productName: String? = null,
    var specName: String? = null,
    var amount: Double = 0.0,
    var itemCount: Int = 0,
    var specPrice: Double = 0.0,
    var reason: String? = null,
    var describtion: String? = null,
    var imageList: List<String>? = null,
    var logisticsType: Int? = null,
    var logisticsCode: String? = null
)
