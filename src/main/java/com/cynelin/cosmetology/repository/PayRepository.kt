/*
 * Exposes suspending order and payment calls built one way: the matching endpoint of
 * JbsRetrofitClient.getService2() runs inside the block given to safeApiCall, and its result goes
 * through executeResponse.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.shop.AliPayOrderBean
import com.cynelin.cosmetology.bean.shop.MakeOrderBean
import com.cynelin.cosmetology.bean.shop.PayOrderBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class PayRepository : BaseRepository() {
    /**
     * The order arrives already as a String and goes to the service unchanged.
     */
    suspend fun insertOrder(bean: String): BaseResponse<MakeOrderBean> {
        return safeApiCall {
            executeResponse(JbsRetrofitClient.getService2().insertOrder(bean))
        }
    }

    //微信支付
    suspend fun weixinsendPay(id: Int): BaseResponse<PayOrderBean> {
        return safeApiCall {
            executeResponse(JbsRetrofitClient.getService2().weixinsendPay(id))
        }
    }

    //支付宝支付
    suspend fun alipay(id: Int): BaseResponse<AliPayOrderBean> {
        // Same pattern as weixinsendPay, differing only in endpoint and AliPayOrderBean result.
        return safeApiCall {
            executeResponse(JbsRetrofitClient.getService2().alipay(id))
        }
    }
}
