/*
 * Wraps three phone-based account calls: requesting an SMS captcha, resetting a password with a
 * verification code, and changing the contact phone. Each suspend method builds a string map of
 * form fields and passes it, with an endpoint path, to the inherited request. It then hands the
 * reply and the UserInfo type to the inherited parseResponse. The methods share no state and need
 * no call order.
 */
package com.cynelin.cosmetology.modular_login.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.net.BaseRepository

class UploadPhoneRepository : BaseRepository() {

    /**
     * The type argument is forwarded unchanged, and its allowed values are not checked here.
     */
    suspend fun getSmsCode(
        mobile: String,
        type: String
    ): BaseResponse<UserInfo> {
        val params = hashMapOf(
            "mobile" to mobile,
            "type" to type
        )

        val response = request(
            url = "admin/common/mobile/captcha",
            params = params
        )

        // An anonymous TypeToken subclass keeps the generic type at runtime, so Gson can target
        // UserInfo despite type erasure.
        val userInfoType = object : TypeToken<UserInfo>() {}.type
        return parseResponse(response, userInfoType)
    }

    suspend fun updatePassword(
        mobile: String,
        volidateCode: String,
        password: String
    ): BaseResponse<UserInfo> {
        val params = hashMapOf(
            "moblie" to mobile,
            "volidateCode" to volidateCode,
            "password" to password
        )

        val response = request(
            url = "app/baseUser/updatePassword",
            params = params
        )

        val userInfoType = object : TypeToken<UserInfo>() {}.type
        return parseResponse(response, userInfoType)
    }

    suspend fun updateContactPhone(
        oldPhone: String,
        newPhone: String,
        volidateCode: String
    ): BaseResponse<UserInfo> {
        val params = hashMapOf(
            "oldPhone" to oldPhone,
            "newPhone" to newPhone,
            "volidateCode" to volidateCode
        )

        val response = request(
            url = "app/updateContactPhone",
            params = params
        )
        val userInfoType = object : TypeToken<UserInfo>() {}.type
        return parseResponse(response, userInfoType)
    }
}
