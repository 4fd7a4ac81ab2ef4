/*
 * Wraps two image endpoints using BaseRepository's upload, get and parseResponse helpers. One
 * uploads an image part together with its MD5. The other looks up an image by MD5. Both parse the
 * reply into BaseResponse<UploadImageBean>.
 */
package com.cynelin.cosmetology.modular_function.net

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ImageRepository : BaseRepository() {

    suspend fun addImage(image: MultipartBody.Part, md5: String): BaseResponse<UploadImageBean> {
        // The MD5 is sent as a plain-text multipart field next to the file part.
        val params = mapOf(
            "md5" to md5.toRequestBody("text/plain".toMediaType())
        )

        val response = upload(
            url = "manage/publishNews/addImageNew",
            params = params,
            file = image
        )

        // The anonymous TypeToken subclass gives parseResponse the UploadImageBean type.
        return parseResponse(response, object : TypeToken<UploadImageBean>() {}.type)
    }

    suspend fun getImageForMd5(md5: String): BaseResponse<UploadImageBean> {
        // Here the MD5 goes to get as a plain map value, not as a request body as in addImage.
        val params = hashMapOf<String, Any?>(
            "md5" to md5
        )

        val response = get(
            url = "manage/image/getImageForMd5",
            params = params
        )

        return parseResponse(response, object : TypeToken<UploadImageBean>() {}.type)
    }
}
