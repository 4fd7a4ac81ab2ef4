/*
 * Wraps five account and upload endpoints as suspend calls. Each method gets the service from
 * JbsRetrofitClient.instance.getService2() on every call and awaits the endpoint inside a
 * safeApiCall block. It returns whatever executeResponse builds from the raw response. The class
 * keeps no state, so callers can use these methods in any order.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient
import okhttp3.MultipartBody

class UploadPhoneRepository : BaseRepository() {
    /**
     * The response is typed as UserInfo here too, even though this call requests a code.
     */
    suspend fun getSmsCode(mobile: String, type: String): BaseResponse<UserInfo> {
        return safeApiCall {
            val response = JbsRetrofitClient.instance.getService2().getSmsCode(mobile, type)
            executeResponse(response)
        }
    }

    suspend fun updatePassword(mobile: String, volidateCode: String, password: String
    ): BaseResponse<UserInfo>{
        return safeApiCall {
            val response = JbsRetrofitClient.instance.getService2().updatePassword(mobile, volidateCode, password)
            executeResponse(response)
        }
    }

    /**
     * volidateCode is passed third, after both phone numbers, unlike updatePassword.
     */
    suspend fun updateContactPhone(oldPhone: String, newPhone: String, volidateCode: String
    ): BaseResponse<UserInfo>{
        return safeApiCall {
            val response = JbsRetrofitClient.instance.getService2().updateContactPhone(oldPhone, newPhone, volidateCode)
            executeResponse(response)
        }
    }

    suspend fun updateUserInfo(user: String): BaseResponse<UserInfo>{
        return safeApiCall {
            val response = JbsRetrofitClient.instance.getService2().updateUserInfo(user)
            executeResponse(response)
        }
    }

    /**
     * The result is typed as String rather than UserInfo.
     */
    suspend fun addImage(image: MultipartBody.Part): BaseResponse<String>{
        return safeApiCall {
            val response = JbsRetrofitClient.instance.getService2().addImage(image)
            executeResponse(response)
        }
    }
}
