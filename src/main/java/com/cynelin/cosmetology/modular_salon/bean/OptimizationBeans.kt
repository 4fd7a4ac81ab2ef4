/*
 * Two coupon data classes: a list entry with a cover image, and a detail that also carries the
 * code text.
 */
package com.cynelin.cosmetology.modular_salon.bean

/**
 * 优选券，discountCodeStatus：0 未使用，1 已过期，2 已使用
 */
data class OptimizationCouponBean(
    var id: Int = 0,
    var coverImgUrl: String? = null,
    var discountCodeEndTime: Long = 0,
    var discountCodeStatus: Int = 0,
    var eventName: String? = null
)

/**
 * Adds the discountCode text that the list entry lacks, but has no cover image.
 */
data class OptimizationDetailBean(
    var id: Int = 0,
    var discountCode: String? = null,
    var discountCodeStatus: Int = 0,
    var eventName: String? = null,
    var discountCodeEndTime: Long = 0
)
