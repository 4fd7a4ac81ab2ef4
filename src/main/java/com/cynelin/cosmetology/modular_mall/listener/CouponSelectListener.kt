/*
 * Callback for a chosen coupon and its position, both nullable.
 */
package com.cynelin.cosmetology.modular_mall.listener

import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean

interface CouponSelectListener {
    fun onCouponSelected(coupon: CouponBean?, position: Int?)
}
