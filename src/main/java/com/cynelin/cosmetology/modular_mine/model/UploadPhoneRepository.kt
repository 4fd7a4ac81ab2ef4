/*
 * Sends profile updates and image uploads through inherited BaseRepository helpers, each a suspend
 * call whose raw result goes to parseResponse with a Gson TypeToken for the expected data.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.net.BaseRepository

import okhttp3.MultipartBody

/**
 * updateUserInfo serializes the whole UserUpload into one JSON string under the key "user", while
 * addImage sends a single prebuilt multipart part and expects a String result.
 */
class UploadPhoneRepository : BaseRepository() {
    /**
     * 修改用户信息
     */
    suspend fun updateUserInfo(user: UserUpload): BaseResponse<UserInfo> =
        parseResponse(
            body(
                "app/baseUser/updateUserInfo",
                hashMapOf("user" to Gson().toJson(user))
            ),
            object : TypeToken<UserInfo>() {}.type
        )

    /**
     * 添加图片
     */
    suspend fun addImage(image: MultipartBody.Part): BaseResponse<String?> =
        parseResponse(
            upload("manage/publishNews/addImage", image),
            object : TypeToken<String>() {}.type
        )

}
