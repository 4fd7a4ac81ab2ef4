/*
 * Uploads one face image together with name, sex, age and type as a multipart request, and parses
 * the reply into a BaseResponse of FaceSpaceResult through the inherited postParts and
 * parseResponse.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_h5_export.bean.FaceSpaceResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class FaceSpaceCameraRepository: BaseRepository() {
    suspend fun uploadFaceSpace(image: MultipartBody.Part, name: String, sex: Int, age: Int, type: Int):
            BaseResponse<FaceSpaceResult> {

        // Numbers are sent as strings, so each field goes out as a text/plain part keyed by its
        // name.
        val params = mutableMapOf<String, RequestBody>()
        params["age"] = age.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        params["name"] = name.toRequestBody("text/plain".toMediaTypeOrNull())
        params["sex"] = sex.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        params["type"] = type.toString().toRequestBody("text/plain".toMediaTypeOrNull())

        val response = postParts("app/game/addRecordAppearanceSpace", params, image)
        // The anonymous TypeToken subclass keeps the generic type for parsing.
        return parseResponse(
            response,
            object : TypeToken<FaceSpaceResult>() {}.type
        )

    }


}
