package com.cynelin.cosmetology.modular_mine_export.bean

/**
 * 订单中的一件商品
 */
data class OrderSubBean(
    var id: Int = 0,
    var specId: Int? = null,
    var elementQuantity: Int = 0,
    var elementPrice: Double = 0.0,
    var specImage: String? = null,
    var specName: String? = null,
    var productName: String? = null,
    var productCode: String? = null,
    // 1 优选券商品
    var productType: Int? = null,
    var orderStatus: Int = 0,
    // 售后状态：0 退款中，1 退款成功，null 无售后
    var returnOrderStatus: Int? = null,
    var returnOrderId: Int? = null,
    var refundType: Int? = null,
    // 0 不可退
    var ifCanReturn: Int? = null,
    var allowRefund: Int? = null,
    // 实付金额
    var realAmount: Double? = null,
    // 退款需扣除的运费
    var retrunFreight: Double? = null
)
