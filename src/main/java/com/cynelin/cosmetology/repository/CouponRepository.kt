/*
 * Fetches coupon data through JbsRetrofitClient's second service, running each request inside
 * safeApiCall and passing the raw response to executeResponse.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class CouponRepository : BaseRepository() {
    suspend fun getCoupon() = safeApiCall {
        val response = JbsRetrofitClient.getService2().getCoupon()
        return@safeApiCall executeResponse(response)
    }

    /**
     * The data string is forwarded unchanged as the request's only argument.
     */
    suspend fun useableCouponList(data: String) = safeApiCall {
        val response = JbsRetrofitClient.getService2().useableCouponList(data)
        return@safeApiCall executeResponse(response)
    }

}
