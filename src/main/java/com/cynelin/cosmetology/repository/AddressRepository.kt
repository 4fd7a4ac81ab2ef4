/*
 * Handles address create, update, list and delete requests: each suspend method calls one endpoint
 * on JbsRetrofitClient.jbsRetrofitService2 and passes the response to executeResponse inside
 * safeApiCall, both inherited from BaseRepository, and the class keeps no state between calls.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.mine.AddressBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class AddressRepository : BaseRepository() {

    /**
     * Insert and update both send the whole address as one String, so the caller must build that
     * string before calling.
     */
    suspend fun insertAddress(userAddress: String): BaseResponse<Any> {
        return safeApiCall {
             val response = JbsRetrofitClient.jbsRetrofitService2.insertAddress(userAddress)
            executeResponse(response)
        }
    }

    suspend fun updateAddress(userAddress: String): BaseResponse<Any> {
        return safeApiCall {
            val response = JbsRetrofitClient.jbsRetrofitService2.updateAddress(userAddress)
            executeResponse(response)
        }
    }

    suspend fun getAddress(): BaseResponse<List<AddressBean>> {
        return safeApiCall {
            val response = JbsRetrofitClient.jbsRetrofitService2.getAddress()
            executeResponse(response)
        }
    }

    suspend fun deleteAddress(id: Int): BaseResponse<Any> {
        return safeApiCall {
            val response = JbsRetrofitClient.jbsRetrofitService2.deleteAddress(id)
            executeResponse(response)
        }
    }
}
