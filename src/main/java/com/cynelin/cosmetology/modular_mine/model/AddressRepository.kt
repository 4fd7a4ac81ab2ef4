/*
 * Exposes backend calls for feedback, user addresses and images as suspend functions. Each builds
 * its parameters, sends them through a request helper inherited from BaseRepository, and has
 * parseResponse turn the raw reply into a typed BaseResponse, using a Gson TypeToken for the
 * result type. The methods share no state, so they can be called in any order; both image calls
 * key an image by its md5 string.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.EditorUploadImageBean
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddressRepository : BaseRepository() {

    /**
     * 提交反馈信息
     */
    suspend fun addFeedbackInfo(
        content: String,
        globalImageList: List<Int>? = null
    ): BaseResponse<Any> {
        // The map is typed Any? so globalImages can hold a null list when no image ids are given.
        val bodyMap = hashMapOf<String, Any?>().apply {
            this["content"] = content
            this["globalImages"] = globalImageList
        }
        // Unlike the other calls, this one goes through postJsonRequest, so the map is sent as a
        // JSON body.
        val response = postJsonRequest("app/feedback/addFeedbackInfo", bodyMap)
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }

    /**
     * 添加地址
     */
    suspend fun insertAddress(userAddress: String): BaseResponse<Int> {
        val bodyMap = hashMapOf<String, Any>().apply {
            this["userAddress"] = userAddress
        }
        val response = postRequest("app/user/insertAddress", bodyMap)
        // The Int type argument makes the reply's data parse as an integer.
        return parseResponse(response, object : TypeToken<Int>() {}.type)
    }

    /**
     * 修改地址
     */
    suspend fun updateAddress(userAddress: String): BaseResponse<Any> {
        val bodyMap = hashMapOf<String, Any>().apply {
            this["userAddress"] = userAddress
        }
        val response = postRequest("app/user/updateAddress", bodyMap)
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }

    /**
     * 获取地址
     */
    suspend fun getAddress(): BaseResponse<List<AddressBean>> {
        val response = getRequest("app/user/getAddress")
        // The anonymous TypeToken subclass keeps List<AddressBean> at runtime, so Gson knows the
        // element type despite generic erasure.
        return parseResponse(response, object : TypeToken<List<AddressBean>>() {}.type)
    }

    /**
     * 删除地址
     */
    suspend fun deleteAddress(id: Int): BaseResponse<Any> {
        val bodyMap = hashMapOf<String, Any>().apply {
            this["id"] = id
        }
        val response = postRequest("app/user/deleteAddress", bodyMap)
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }

    /**
     * 查询图片
     */
    suspend fun getImageForMd5(md5: String): BaseResponse<EditorUploadImageBean> {
        val bodyMap = hashMapOf<String, Any>().apply {
            this["md5"] = md5
        }
        val response = postRequest("manage/image/getImageForMd5", bodyMap)
        return parseResponse(response, object : TypeToken<EditorUploadImageBean>() {}.type)
    }

    /**
     * 上传图片及其md5值
     */
    suspend fun addImage(
        image: MultipartBody.Part,
        md5: String
    ): BaseResponse<EditorUploadImageBean> {
        // The md5 goes as its own text/plain multipart part next to the image part rather than as
        // a query or form field.
        val params = mutableMapOf<String, RequestBody>(
            "md5" to md5.toRequestBody("text/plain".toMediaTypeOrNull())
        )
        val response = uploadMultipart("manage/publishNews/addImageNew", params, image)
        return parseResponse(response, object : TypeToken<EditorUploadImageBean>() {}.type)

    }
}
