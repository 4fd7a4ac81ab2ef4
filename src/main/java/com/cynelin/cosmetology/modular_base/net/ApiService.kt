/*
 * Generic Retrofit endpoints: each takes its target through @Url and returns the raw ResponseBody
 * for the caller to parse; they differ only in how data is sent, as form fields, a query string,
 * multipart parts or a request body.
 */
package com.cynelin.cosmetology.modular_base.net

import kotlin.jvm.JvmSuppressWildcards
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Keeps wildcards out of the generated Java signatures, so Retrofit reads the map parameters as
 * plain Map<String, Object> and Map<String, RequestBody>.
 */
@JvmSuppressWildcards
interface ApiService {
    @FormUrlEncoded
    @POST
    suspend fun postForm(@Url url: String, @FieldMap fields: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * The same form post as postForm, plus a deviceCode header.
     */
    @FormUrlEncoded
    @POST
    suspend fun postFormWithDeviceCode(
        @Url url: String,
        @FieldMap fields: Map<String, @JvmSuppressWildcards Any>,
        @Header("deviceCode") deviceCode: String
    ): ResponseBody

    @GET
    suspend fun getWithQuery(
        @Url url: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): ResponseBody

    @Multipart
    @POST
    suspend fun uploadMultipart(
        @Url url: String,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part
    ): ResponseBody

    @Multipart
    @POST
    suspend fun uploadPart(
        @Url url: String,
        @Part file: MultipartBody.Part
    ): ResponseBody

    @GET
    suspend fun getEmpty(@Url url: String): ResponseBody

    @POST
    suspend fun postEmpty(@Url url: String): ResponseBody

    @POST
    suspend fun postRequestBody(
        @Url url: String,
        @Body requestBody: RequestBody
    ): ResponseBody

    /**
     * Has the same signature as postRequestBody; both send the given body as it is.
     */
    @POST
    suspend fun postRawBody(
        @Url url: String,
        @Body requestBody: RequestBody
    ): ResponseBody

    /**
     * Any object passed here is serialized by the Gson converter set up in BaseRetrofitClient.
     */
    @POST
    suspend fun postBody(
        @Url url: String,
        @Body body: Any
    ): ResponseBody
}
