/*
 * Funnels every request through the injected RepositoryHolder: the many method names come down to
 * four senders (query GET, form POST, JSON POST, multipart) and one reader, parseResponse. A
 * repository first sends and gets the raw body, then passes it with the data's Type to a reader.
 * The post overloads are picked by the argument's static type, so the encoding depends on what the
 * caller passes.
 */
package com.cynelin.cosmetology.modular_base.net

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net2.RepositoryHolder
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.lang.reflect.Type

/**
 * Base of every repository: sends a request through [RepositoryHolder] and reads the envelope.
 *
 * GET with the params as query: get, getRequest, getApi, fetch, fetchBody, load, map, request, requestWithParams.
 * POST form fields: post(url, map), postForm, postParams, postMap, postRequest, postAuthed, submit,
 * submitRequest, requestData, body; postWithDevice adds the deviceCode header.
 * POST JSON body: post(url, bean), postJson, postJsonRequest, requestJson, executeRequest, submitBody,
 * getRequestBody, getRequestBodyForPost.
 * POST multipart: upload, uploadMultipart, postParts, post(url, part).
 * Null values are left out. Every reader turns the body into [BaseResponse] with the data type given.
 */
open class BaseRepository : KoinComponent {

    /**
     * Resolved by Koin on first use, so a RepositoryHolder must be declared in a loaded Koin
     * module before any request is made.
     */
    private val holder: RepositoryHolder by inject()

    /**
     * The holder gets its own HashMap copy, so later changes to the caller's map do not reach it;
     * null stays null.
     */
    private fun fields(params: Map<String, Any?>?): HashMap<String, Any?>? = params?.let { HashMap(it) }

    /**
     * A null JSON body is replaced by an empty map, so postJson(url) with no params sends an empty
     * map rather than null.
     */
    private fun json(params: Any?): Any = params ?: emptyMap<String, Any>()

    suspend fun get(url: String, params: Map<String, Any?>? = null): ResponseBody = holder.get(url, fields(params))
    suspend fun getRequest(url: String, params: Map<String, Any?>? = null) = get(url, params)
    suspend fun getApi(url: String, params: Map<String, Any?>? = null) = get(url, params)
    suspend fun fetch(url: String, params: Map<String, Any?>? = null) = get(url, params)
    suspend fun fetchBody(url: String, params: Map<String, Any?>? = null) = get(url, params)
    suspend fun load(url: String, params: Map<String, Any?>? = null) = get(url, params)
    suspend fun map(url: String, params: Map<String, Any?>? = null) = get(url, params)
    suspend fun request(url: String, params: Map<String, Any?>? = null) = get(url, params)
    suspend fun requestWithParams(url: String, params: Map<String, Any?>? = null) = get(url, params)

    /**
     * A Map argument picks this overload over post(url, Any?) because Map is the more specific
     * type; a map whose static type is Any goes out as JSON instead.
     */
    suspend fun post(url: String, params: Map<String, Any?>? = null): ResponseBody = holder.post(url, fields(params))
    suspend fun postForm(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun postParams(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun postMap(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun postRequest(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun postAuthed(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun submit(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun submitRequest(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun requestData(url: String, params: Map<String, Any?>? = null) = post(url, params)
    suspend fun body(url: String, params: Map<String, Any?>? = null) = post(url, params)
    /**
     * The same form fields as post, with deviceCode passed to the holder's postLogin call.
     */
    suspend fun postWithDevice(url: String, params: Map<String, Any?>?, deviceCode: String): ResponseBody =
        holder.postLogin(url, fields(params), deviceCode)

    /**
     * The JSON names land here because json returns Any, which matches neither the Map nor the
     * Part overload.
     */
    suspend fun post(url: String, params: Any?): ResponseBody = holder.postBean(url, json(params))
    suspend fun postJson(url: String, params: Any? = null) = post(url, json(params))
    suspend fun postJsonRequest(url: String, params: Any? = null) = post(url, json(params))
    suspend fun requestJson(url: String, params: Any? = null) = post(url, json(params))
    suspend fun executeRequest(url: String, params: Any? = null) = post(url, json(params))
    suspend fun submitBody(url: String, params: Any? = null) = post(url, json(params))
    suspend fun getRequestBody(url: String, params: Any? = null) = post(url, json(params))
    suspend fun getRequestBodyForPost(url: String, params: Any? = null) = post(url, json(params))

    /**
     * A MultipartBody.Part argument picks this overload; for extra text parts use upload(url,
     * params, file).
     */
    suspend fun post(url: String, file: MultipartBody.Part): ResponseBody = holder.uploadFile(url, file)
    suspend fun upload(url: String, file: MultipartBody.Part) = post(url, file)
    suspend fun upload(url: String, params: Map<String, RequestBody>, file: MultipartBody.Part): ResponseBody =
        holder.uploadFileWithPartMap(url, params, file)
    suspend fun uploadMultipart(url: String, params: Map<String, RequestBody>, file: MultipartBody.Part) = upload(url, params, file)
    suspend fun postParts(url: String, params: Map<String, RequestBody>, file: MultipartBody.Part) = upload(url, params, file)

    /**
     * The cast is unchecked and erased at run time, so a Type that does not match T surfaces only
     * later, as a ClassCastException where the data is used.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> parseResponse(body: ResponseBody, type: Type): BaseResponse<T> =
        holder.executeAuto<Any>(body, type) as BaseResponse<T>
    suspend fun <T> parse(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
    suspend fun <T> parseBody(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
    suspend fun <T> responseProcess(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
    suspend fun <T> handleResponse(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
    suspend fun <T> getResponse(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
    suspend fun <T> awaitResponse(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
    suspend fun <T> execute(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
    suspend fun <T> executeHttp(body: ResponseBody, type: Type) = parseResponse<T>(body, type)
}
