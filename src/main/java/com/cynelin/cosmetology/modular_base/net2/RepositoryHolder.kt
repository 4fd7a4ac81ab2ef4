/*
 * Sends HTTP requests through the shared ApiRetrofitClient service and turns a raw response body
 * into a BaseResponse. Each request method picks a service call by payload kind (empty, form,
 * query, JSON, object, raw body or multipart) and returns the unread ResponseBody. Callers then
 * pass that body to executeAuto with the target type. executeAuto reads the body as UTF-8 JSON and
 * throws login exceptions for two reason codes before anything else. It then deserializes "data",
 * runs the success or error callback, and fills defaults for missing fields.
 */
package com.cynelin.cosmetology.modular_base.net2

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.exception.LoginInvalidException
import com.cynelin.cosmetology.modular_base.exception.LoginOutException
import com.cynelin.cosmetology.modular_base.net.ApiRetrofitClient
import com.cynelin.cosmetology.modular_base.net.OkHttpRequestUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * describe：retrofit与协程结合统一处理仓库
 */
class RepositoryHolder : INetRequest<ResponseBody> {

    override suspend fun <T : Any> executeAuto(
        response: ResponseBody,
        type: Type,
        successBlock: (suspend CoroutineScope.() -> Unit)?,
        errorBlock: (suspend CoroutineScope.() -> Unit)?
    ): BaseResponse<T> {
        // The callbacks run with this coroutineScope as receiver, so executeAuto returns only
        // after they and any child coroutines they launch have finished.
        return coroutineScope {
            // response.bytes() consumes the body, so the same ResponseBody cannot be read again
            // afterwards.
            val jsStr = String(response.bytes(), Charsets.UTF_8).trim()
            val jsonObject = JSONObject(jsStr)

            val dataStr = jsonObject.opt("data")?.toString()
            val errorCode = jsonObject.opt("errorCode") as Int?
            val message = jsonObject.opt("message")?.toString()
            // Reason is checked before success, so a matching reason throws even when success is
            // true, and neither callback runs.
            val reason = jsonObject.opt("reason")?.toString()

            //失效和异地登陆统一处理
            when (reason) {
                "000001" -> throw LoginInvalidException()
                "000007" -> throw LoginOutException()
            }

            val success = jsonObject.opt("success") as Boolean?
            val state = jsonObject.opt("state") as Int?

            var isdata = true
            // The data string is parsed here only as a test. If parsing throws, isdata becomes
            // false and the raw string is cast to T instead of going through Gson.
            try {
                JsonParser().parse(dataStr)
            } catch (e: Throwable) {
                isdata = false
            }

            val data: T? = if (isdata) Gson().fromJson<T>(dataStr, type) else dataStr as T?

            if (success == true) {
                // Only an explicit true runs successBlock. A false or missing success field runs
                // errorBlock.
                successBlock?.invoke(this)
            } else {
                errorBlock?.invoke(this)
            }

            // Missing fields get defaults: errorCode and state become 0, message and reason become
            // empty, and success becomes false.
            return@coroutineScope BaseResponse(
                errorCode = errorCode ?: 0,
                message = message ?: "",
                reason = reason ?: "",
                success = success ?: false,
                state = state ?: 0,
                data = data
            )
        }
    }

    override suspend fun post(url: String, map: HashMap<String, Any?>?): ResponseBody {
        return if (map == null) {
            ApiRetrofitClient.service.postEmpty(url)
        } else {
            // Entries with null values are dropped, so a map of a to 1 and b to null sends only
            // a=1.
            val params = map.mapNotNull { entry ->
                entry.value?.let { it -> entry.key to it }
            }.toMap()
            ApiRetrofitClient.service.postForm(url, params)
        }
    }

    override suspend fun postJson(url: String, map: HashMap<String, Any?>): ResponseBody {
        // The whole map, nulls included, is handed to OkHttpRequestUtil for the JSON body, and no
        // filtering happens here.
        return ApiRetrofitClient.service.postRawBody(url, OkHttpRequestUtil.toJsonRequestBody(map))
    }

    override suspend fun get(url: String, map: HashMap<String, Any?>?): ResponseBody {
        return if (map == null) {
            ApiRetrofitClient.service.getEmpty(url)
        } else {
            // Null values are dropped as in post, so they never appear as query parameters.
            val params = map.mapNotNull { entry ->
                entry.value?.let { it -> entry.key to it }
            }.toMap()
            ApiRetrofitClient.service.getWithQuery(url, params)
        }
    }

    /**
     * A null map sends deviceCode with no other form fields.
     */
    override suspend fun postLogin(url: String, map: HashMap<String, Any?>?, deviceCode: String): ResponseBody {
        return if (map == null) {
            ApiRetrofitClient.service.postFormWithDeviceCode(url, emptyMap<String, Any>(), deviceCode)
        } else {
            // Null-valued entries are removed before the form is sent, and deviceCode goes with
            // every call whether or not the map is null.
            val params = map.mapNotNull { entry ->
                entry.value?.let { it -> entry.key to it }
            }.toMap()
            ApiRetrofitClient.service.postFormWithDeviceCode(url, params, deviceCode)
        }
    }

    override suspend fun postBean(url: String, body: Any): ResponseBody {
        return ApiRetrofitClient.service.postBody(url, body)
    }

    override suspend fun postBody(url: String, body: RequestBody): ResponseBody {
        return ApiRetrofitClient.service.postRequestBody(url, body)
    }

    override suspend fun uploadFile(url: String, file: MultipartBody.Part): ResponseBody {
        return ApiRetrofitClient.service.uploadPart(url, file)
    }

    override suspend fun uploadFileWithPartMap(url: String, partMap: Map<String, RequestBody>, file: MultipartBody.Part): ResponseBody {
        return ApiRetrofitClient.service.uploadMultipart(url, partMap, file)
    }


}
