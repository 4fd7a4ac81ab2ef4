/*
 * Maps a ShopDetailBean's ifSkill flag and productType to one OperationEnum value.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class OperationUtil {
    companion object{
        fun resolveOperation(shopDetailBean: ShopDetailBean) : OperationEnum{
            // Branches are checked in order, so ifSkill true with productType 1 gives
            // BOTH_SECKILL_COUPON before SECKILL can match. productType 2 with ifSkill false gives
            // NORMAL.
            return when {
                shopDetailBean.ifSkill && shopDetailBean.productType==1 -> OperationEnum.BOTH_SECKILL_COUPON
                shopDetailBean.ifSkill -> OperationEnum.SECKILL
                shopDetailBean.productType==1 -> OperationEnum.COUPON
                else -> OperationEnum.NORMAL
            }
        }
    }
}
