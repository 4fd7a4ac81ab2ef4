/*
 * Holds media-type strings for OkHttp request bodies and turns a string-keyed map into a JSON
 * request body through Gson.
 */
package com.cynelin.cosmetology.modular_base.net

import com.google.gson.Gson

import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpRequestUtil {
    companion object {
        const val MULTIPART_FORM_DATA = "multipart/form-data"

        const val IMAGE_TYPE = "image/*; charset=utf-8"
        const val JSON_TYPE = "application/json; charset=utf-8"
        const val VIDEO_TYPE = "video/*"
        const val AUDIO_TYPE = "audio/*"
        const val TEXT_TYPE = "text/plain"
        const val APK_TYPE = "application/vnd.android.package-archive"
        const val JPG_TYPE = "image/jpeg"
        const val RFC822_TYPE = "message/rfc822"

        /**
         * Gson writes the map as one JSON object, and the body is tagged with the JSON media type
         * and its utf-8 charset.
         */
        fun toJsonRequestBody(map: Map<String, Any?>): RequestBody = Gson().toJson(map).toRequestBody(JSON_TYPE.toMediaType())


    }
}
