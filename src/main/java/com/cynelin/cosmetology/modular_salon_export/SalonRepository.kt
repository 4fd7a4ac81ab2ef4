/*
 * Base for the salon repositories. get and post copy the optional parameter map into a HashMap and
 * pass it, with the URL, to the Koin-injected SalonNetRequestImpl. parseResponse is another name
 * for executeAuto, which parses a body into a BaseResponse of the given type.
 */
package com.cynelin.cosmetology.modular_salon_export

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.lang.reflect.Type

/**
 * 美业接口仓库基类：请求交给 Koin 中的 [SalonNetRequestImpl]，按 {status,msg,data} 解析
 */
open class SalonRepository : KoinComponent {

    private val netRequest: SalonNetRequestImpl by inject()

    suspend fun post(url: String, map: Map<String, Any?>? = null): ResponseBody = netRequest.post(url, map?.let { HashMap(it) })

    suspend fun get(url: String, map: Map<String, Any?>? = null): ResponseBody = netRequest.get(url, map?.let { HashMap(it) })

    suspend fun <T : Any> executeAuto(body: ResponseBody, type: Type): BaseResponse<T> = netRequest.executeAuto(body, type)

    suspend fun <T : Any> parseResponse(body: ResponseBody, type: Type): BaseResponse<T> = executeAuto(body, type)
}
