/*
 * Lists the four activity kinds a product can take part in.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

/**
 * 商品活动类型：普通、秒杀、优选券、秒杀且优选券
 */
enum class OperationEnum {
    NORMAL,
    SECKILL,
    COUPON,
    BOTH_SECKILL_COUPON
}
