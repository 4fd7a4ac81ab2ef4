package com.cynelin.cosmetology.modular_mall.orderlist

/**
 * 订单状态，type 为接口的 orderStatus；订单列表按 orderStatus 查询时 0 表示全部
 */
enum class OrderType(val type: Int) {
    WAIT_PAY(1), //待付款
    WAIT_DELIVER(2), //待发货
    WAIT_RECEIVE(3), //待收货
    HAD_RECEIVE(4), //已完成
    CLOSED(5), //已关闭
    REFUNDING(6) //退款中
}
