/*
 * Reads and writes a point value through the second Retrofit service, with each suspend call
 * wrapped in safeApiCall and resolved by executeResponse.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class EditPointRepository : BaseRepository() {

    suspend fun getPoint() = safeApiCall {
        val response = JbsRetrofitClient.getService2().getPoint()
        return@safeApiCall executeResponse(response)
    }

    /**
     * recordPoint is sent as given, with no formatting or validation here.
     */
    suspend fun setPoint(recordPoint: String) = safeApiCall {
        val response = JbsRetrofitClient.getService2().setPoint(recordPoint)
        return@safeApiCall executeResponse(response)
    }
}
