/*
 * Sends skin analysis requests through the BaseRepository upload and post helpers. Each response
 * body is turned into a BaseResponse by parseResponse, using a Gson type token subclass.
 */
package com.cynelin.cosmetology.modular_hardware.skin.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.AnalysisImageResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

class SkinCameraRepository : BaseRepository() {

    /**
     * Builds the text parts, uploads them together with the image part, then parses the body;
     * recordOthersId is sent only when it is non-null.
     */
    suspend fun analysis(
        image: MultipartBody.Part,
        age: Int,
        width: Int,
        height: Int,
        recordOthersId: Int? = null
    ): BaseResponse<AnalysisImageResult> {
        val map = mutableMapOf<String, RequestBody>()
        // Each number is sent as its decimal string in a text/plain part, so age 25 becomes "25".
        map["age"] = age.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        map["width"] = width.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        map["height"] = height.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        if (recordOthersId != null) {
            map["recordOthersId"] =
                recordOthersId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        }
        val response: ResponseBody = upload(
            "app/skin/analysis",
            map,
            image
        )
        return parseResponse(response, AnalysisImageTypeToken().type)
    }

    /**
     * Posts analysisId as the only entry of the params map; the data stays untyped because
     * AnyTypeToken captures Any.
     */
    suspend fun getSkinReport(analysisId: String): BaseResponse<Any> {
        val response: ResponseBody = post(
            "app/skin/getSkinReport", hashMapOf(
                "analysisId" to analysisId
            )
        )
        return parseResponse(response, AnyTypeToken().type)
    }

}
