package com.cynelin.cosmetology.modular_mine_export.bean

/**
 * 商城订单
 */
data class OrderBean(
    var id: Int = 0,
    var code: String? = null,
    var orderStatus: Int = 0,
    var orderList: List<OrderSubBean>? = null,
    var logisticsList: List<OrderLogisticsBean>? = null,
    var recordAddress: AddressBean? = null,
    var createTime: String? = null,
    var payTime: String? = null,
    var sendTime: String? = null,
    // 实付金额
    var payAmount: Double = 0.0,
    // 运费
    var ferighAmount: Double = 0.0,
    // 商品总额
    var orderAmount: Double = 0.0,
    var couponAmount: Double = 0.0,
    // 1 超时未付款
    var cancelReason: Int? = null,
    // 优选券状态：0 未使用，1 已过期，2 已使用
    var discountCodeStatus: Int? = null,
    var discountCodeEndTime: String? = null,
    var carrierType: Int = 0,
    var carryCode: String? = null,
    var carryLastTime: String? = null
)
