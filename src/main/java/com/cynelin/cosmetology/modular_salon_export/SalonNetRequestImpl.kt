/*
 * Connects the salon-side INetRequest to Retrofit. Each request method hands its URL and
 * parameters to SalonRetrofitClient.salonService and returns the raw ResponseBody. executeAuto
 * then turns such a body into a BaseResponse. Callers get a body from a request method, then pass
 * it with a target Type to executeAuto, which reads status, msg and data and runs the success or
 * error callback before building the result.
 */
package com.cynelin.cosmetology.modular_salon_export

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.OkHttpRequestUtil
import com.cynelin.cosmetology.modular_base.net2.INetRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.lang.reflect.Type

/** 美容端 [INetRequest] 实现：请求委托给 [SalonRetrofitClient] 提供的接口服务。 */
class SalonNetRequestImpl : INetRequest<ResponseBody> {

    override suspend fun <T : Any> executeAuto(
        response: ResponseBody,
        type: Type,
        successBlock: (suspend CoroutineScope.() -> Unit)?,
        errorBlock: (suspend CoroutineScope.() -> Unit)?,
    ): BaseResponse<T> =
        coroutineScope {
            // This reads the whole body into memory, and a ResponseBody can be read only once, so
            // a given response cannot go through executeAuto twice.
            val bytes = response.bytes()
            val jsStr = String(bytes, Charsets.UTF_8)
            val jsonObject = JSONObject(jsStr.trim())
            // data is kept as text whatever its kind: an object or array becomes its JSON string,
            // and a missing key gives null.
            val dataStr = jsonObject.opt("data")?.toString()
            // status feeds both errorCode and state, and msg feeds both message and reason, so
            // each pair always carries the same value.
            val errorCode = jsonObject.opt("status") as Int?
            val message = jsonObject.opt("msg")?.toString()
            val reason = jsonObject.opt("msg")?.toString()
            val state = jsonObject.opt("status") as Int?
            var responseData: T? = null
            // If the data text parses as JSON, Gson maps it to type; otherwise the raw string is
            // returned as T.
            val isJson = runCatching { JsonParser().parse(dataStr) }.isSuccess
            if (dataStr != null) {
                responseData = if (isJson) Gson().fromJson<T>(dataStr, type) else dataStr as T
            }
            // Only a status of exactly 200 counts as success; a missing status fails and is
            // reported as 0.
            val success = state == 200
            if (success) {
                // The callbacks run inside this coroutineScope, so executeAuto returns only after
                // the chosen block finishes.
                successBlock?.let { it(this) }
            } else {
                errorBlock?.let { it(this) }
            }
            BaseResponse(
                errorCode ?: 0,
                message ?: "",
                reason ?: "",
                success,
                state ?: 0,
                responseData,
            )
        }

    override suspend fun post(url: String, map: HashMap<String, Any?>?): ResponseBody =
        if (map == null) {
            SalonRetrofitClient.salonService.postEmpty(url)
        } else {
            // Null-valued entries are dropped, so {a=1, b=null} posts only a=1; a null map sends
            // no form at all.
            SalonRetrofitClient.salonService.postForm(url, map.filterValues { it != null } as Map<String, Any>)
        }

    override suspend fun postJson(url: String, map: HashMap<String, Any?>): ResponseBody {
        // The whole map, nulls included, is serialized by OkHttpRequestUtil into the request body.
        val body = OkHttpRequestUtil.toJsonRequestBody(map)
        return SalonRetrofitClient.salonService.postRawBody(url, body)
    }

    override suspend fun uploadFileWithPartMap(
        url: String,
        partMap: Map<String, RequestBody>,
        file: MultipartBody.Part,
    ): ResponseBody = SalonRetrofitClient.salonService.uploadMultipart(url, partMap, file)

    override suspend fun uploadFile(url: String, file: MultipartBody.Part): ResponseBody =
        SalonRetrofitClient.salonService.uploadPart(url, file)

    override suspend fun get(url: String, map: HashMap<String, Any?>?): ResponseBody =
        if (map == null) {
            SalonRetrofitClient.salonService.getEmpty(url)
        } else {
            // Query parameters get the same null filtering as post.
            SalonRetrofitClient.salonService.getWithQuery(url, map.filterValues { it != null } as Map<String, Any>)
        }

    override suspend fun postLogin(url: String, map: HashMap<String, Any?>?, deviceCode: String): ResponseBody =
        if (map == null) {
            // With a null map, deviceCode is not sent, because this falls back to the plain empty
            // post.
            SalonRetrofitClient.salonService.postEmpty(url)
        } else {
            SalonRetrofitClient.salonService.postFormWithDeviceCode(
                url,
                map.filterValues { it != null } as Map<String, Any>,
                deviceCode,
            )
        }

    override suspend fun postBean(url: String, body: Any): ResponseBody =
        SalonRetrofitClient.salonService.postBody(url, body)

    override suspend fun postBody(url: String, body: RequestBody): ResponseBody =
        SalonRetrofitClient.salonService.postRequestBody(url, body)
}
