/*
 * Contract for a suspending HTTP client whose request methods all return the implementation-chosen
 * type R. A caller picks a method by payload shape: a nullable-value map, a bean, a prebuilt
 * RequestBody, a JSON map, or multipart parts. executeAuto is a separate step that turns a raw
 * ResponseBody into a typed BaseResponse.
 */
package com.cynelin.cosmetology.modular_base.net2

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.lang.reflect.Type

interface INetRequest<R> {
    suspend fun get(url: String, map: HashMap<String, Any?>? = null): R

    suspend fun post(url: String, map: HashMap<String, Any?>? = null): R

    suspend fun postLogin(url: String, map: HashMap<String, Any?>? = null, deviceCode: String): R

    suspend fun postBean(url: String, body: Any): R

    suspend fun postBody(url: String, body: RequestBody): R

    suspend fun postJson(url: String, map: HashMap<String, Any?>): R

    suspend fun uploadFile(url: String, file: MultipartBody.Part): R

    suspend fun uploadFileWithPartMap(
        url: String,
        partMap: Map<String, RequestBody>,
        file: MultipartBody.Part
    ): R

    /**
     * The target is a reflect Type, so parameterized types survive erasure, and both optional
     * blocks default to null and run with a CoroutineScope receiver.
     */
    suspend fun <T : Any> executeAuto(
        response: ResponseBody,
        type: Type,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): BaseResponse<T>
}
