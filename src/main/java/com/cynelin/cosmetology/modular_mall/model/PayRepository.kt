/*
 * Builds the payment requests for the alipay and weixin channels. Each method puts saleOrderId
 * into a one-entry map and sends it with request to that channel's endpoint. It then parses the
 * body into a BaseResponse, using that channel's TypeToken.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_function.bean.PayOrderBean
import com.cynelin.cosmetology.modular_mall.bean.AliPayOrderBean

class PayRepository: BaseRepository() {
    suspend fun alipay(saleOrderId: Int): BaseResponse<AliPayOrderBean> {
        val map = hashMapOf(
            "saleOrderId" to saleOrderId
        )
        val responseBody = request("app/alipay/sendPay", map)
        // The TypeToken subclass gives parse the full runtime Type of AliPayOrderBean alongside
        // the raw body.
        return parse<AliPayOrderBean>(responseBody, AliPayOrderTypeToken().type)
    }

    suspend fun weixinsendPay(saleOrderId: Int): BaseResponse<PayOrderBean> {
        val map = hashMapOf(
            "saleOrderId" to saleOrderId
        )
        val responseBody = request("app/weixin/sendPay", map)
        // Uses the same pattern as alipay, with a different endpoint and PayOrderBean as the
        // target type.
        return parse<PayOrderBean>(responseBody, PayOrderTypeToken().type)
    }
}
