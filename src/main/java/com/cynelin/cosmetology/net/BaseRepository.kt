/*
 * Issues requests through an ApiService and turns their results into BaseResponse objects. The get
 * and post helpers return a raw ResponseBody, which executeAuto parses against a caller-supplied
 * Type. executeResponse instead takes an already typed response. Both run successBlock or
 * errorBlock inside a coroutineScope before returning a copy whose null fields are replaced by
 * defaults. safeApiCall wraps a call so that any Exception becomes an error response instead of
 * propagating.
 */
package com.cynelin.cosmetology.net

import com.google.gson.Gson
import com.cynelin.cosmetology.api.ApiService
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.util.JsonUtils
import com.cynelin.cosmetology.util.Logger
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.ResponseBody
import org.json.JSONObject

open class BaseRepository {
    /**
     * 调用接口
     * @param call 联网接口
     */
    suspend fun <T : Any> apiCall(call: suspend () -> BaseResponse<T>): BaseResponse<T> {
        return call.invoke()
    }

    suspend fun <T : Any> safeApiCall(call: suspend () -> BaseResponse<T>): BaseResponse<T> {
        return try {
            call.invoke()
        } catch (e: Exception) {
            Logger.error("BaseRepository safeApiCall Error:$e")
            // On failure it returns errorCode 6, the exception message as text ("null" when the
            // message is null), an empty reason, success false, state 1 and no data.
            BaseResponse(6, e.message.toString(), "", false, 1, null)
        }
    }

    /**
     * 解析结果
     */
    suspend fun <T : Any> executeResponse(
        response: BaseResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): BaseResponse<T> {
        return coroutineScope {
            if (response.success) {
                successBlock?.let { it() }
            } else {
                errorBlock?.let { it() }
            }
            // The copy turns a null errorCode or state into 0 and a null message or reason into an
            // empty string, while keeping success and data.
            BaseResponse(
                response.errorCode ?: 0,
                response.message ?: "",
                response.reason ?: "",
                response.success,
                response.state?: 0,
                response.data
            )
        }
    }

    suspend fun <T : Any> executeAuto(
        response: ResponseBody,
        type: Type,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): BaseResponse<T> {
        return coroutineScope {
            // This reads the whole body into memory, and String(bytes) decodes it with the
            // platform default charset.
            val bytes = response.bytes()
            val jsStr = String(bytes).trim()
            val jsonObject = JSONObject(jsStr)
            // If the "data" key is absent, dataStr is null, so Gson returns null for responseData.
            val dataStr = jsonObject.opt("data")?.toString()

            val errorCode = jsonObject.opt("errorCode") as Int?
            val message = jsonObject.opt("message")?.toString()
            val reason = jsonObject.opt("reason")?.toString()
            val success = jsonObject.opt("success") as Boolean?
            val state = jsonObject.opt("state") as Int?
            val responseData = Gson().fromJson<T>(dataStr, type)
            // Only an explicit true counts as success, so a missing "success" key runs errorBlock.
            if (success == true) {
                successBlock?.let { it() }
            } else {
                errorBlock?.let { it() }
            }
            BaseResponse(
                errorCode ?: 0,
                message ?: "",
                reason ?: "",
                success ?: false,
                state ?: 0,
                responseData
            )
        }
    }

    /**
     * A null map selects the endpoint that sends no query parameters.
     */
    suspend fun get(service: ApiService, url: String, map: HashMap<String, Any?>? = null): ResponseBody = if (map == null) {
        service.get(url)
    } else {
        service.getWithParams(url, map)
    }

    suspend fun post(service: ApiService, url: String, map: HashMap<String, Any>? = null): ResponseBody = if (map == null) {
        service.post(url)
    } else {
        service.postWithParams(url, map)
    }

    suspend fun postBean(service: ApiService, url: String, body: Any): ResponseBody = service.postBody(url, body)

    /**
     * The map is sent as a JSON request body built by JsonUtils.
     */
    suspend fun postJson(service: ApiService, url: String, map: HashMap<String, Any>): ResponseBody = service.postJson(url, JsonUtils.toRequestBody(map))
}
