/*
 * Request bodies and results of the cart and order calls; the list requests wrap their items in
 * goodsDetailsList.
 */
package com.cynelin.cosmetology.modular_mall.bean

/**
 * 加入购物车
 */
data class AddShoppingCartRequest(val specId: Int?, val quantity: Int)

/**
 * Gson writes this as an object whose goodsDetailsList field holds the item array.
 */
data class AddShoppingCartRequestBase(val goodsDetailsList: List<AddShoppingCartRequest>)

/**
 * 确认订单（校验库存、失效）
 */
data class ConfirmOrderRequest(val specId: Int?, val quantity: Int, val cartId: Int? = null)

/**
 * cartId defaults to null, so an order placed without the cart leaves it out.
 */
data class ConfirmOrderRequestBase(val goodsDetailsList: List<ConfirmOrderRequest>)

/**
 * 下单结果
 */
data class MakeOrderBean(var id: Int = 0, var createTime: String? = null)

/**
 * 支付宝支付参数
 */
data class AliPayOrderBean(var orderInfo: String? = null)
