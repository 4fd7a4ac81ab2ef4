/*
 * Creates payment orders for a reward pick-up, with one endpoint per payment channel. Each method
 * puts the same three integers in a map and posts it through the inherited post helper. It then
 * hands the raw body to parseResponse with a Gson TypeToken for that channel's order bean. The
 * methods share no state and need no call order.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_function.bean.AliPayOrderBean
import com.cynelin.cosmetology.modular_function.bean.PayOrderBean

class InvitePayRepository : BaseRepository() {
    /**
     * 微信支付
     * /app/weixin/sendPayReward
     */
    suspend fun weixinsendPay(addressId: Int, itemId: Int , pickCount: Int): BaseResponse<PayOrderBean> {
        // The map keys are the request field names; both channels send the same set, so a change
        // here usually belongs in alipay too.
        val map = hashMapOf(
            "addressId" to addressId,
            "itemId" to itemId,
            "pickCount" to pickCount
        )
        val body = post("app/weixin/sendPayReward", map)
        // The anonymous TypeToken subclass records PayOrderBean as a runtime Type, which
        // parseResponse needs to build the generic BaseResponse.
        return parseResponse(body, object : TypeToken<PayOrderBean>() {}.type)
    }

    /**
     * 支付宝支付
     * /app/alipay/sendPayReward
     */
    suspend fun alipay(addressId: Int, itemId: Int , pickCount: Int): BaseResponse<AliPayOrderBean> {
        val map = hashMapOf(
            "addressId" to addressId,
            "itemId" to itemId,
            "pickCount" to pickCount
        )
        val body = post("app/alipay/sendPayReward", map)
        return parseResponse(body, object : TypeToken<AliPayOrderBean>() {}.type)
    }
}
