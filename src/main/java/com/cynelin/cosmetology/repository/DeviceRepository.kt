/*
 * Lists and removes device bindings through the second Retrofit service, with each call wrapped in
 * safeApiCall and its response resolved by executeResponse.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class DeviceRepository : BaseRepository() {

    suspend fun getBindUsers(deviceCode: String) = safeApiCall {
        // Both requests in this class send a fixed second argument of 1.
        val response = JbsRetrofitClient.getService2().getBindUsers(deviceCode, 1)
        return@safeApiCall executeResponse(response)
    }

    suspend fun removeBind(authUserId: Int) = safeApiCall {
        val response = JbsRetrofitClient.getService2().removeBind(authUserId, 1)
        return@safeApiCall executeResponse(response)
    }

}
