/*
 * Base for Retrofit clients: createService builds a fresh OkHttp client and a Retrofit instance
 * with a lenient Gson converter and a coroutine call adapter, then returns the service proxy.
 * Subclasses shape the HTTP client only through handleBuilder; retry, logging and 60-second
 * connect, read and write timeouts are applied afterwards.
 */
package com.cynelin.cosmetology.modular_base.net

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.net.logging.Level
import com.cynelin.cosmetology.modular_base.net.logging.LoggingInterceptor
import com.cynelin.cosmetology.modular_base.net.logging.ResponseType
import com.cynelin.cosmetology.modular_base.util.getEnumByType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * @Description: 统一请求客户端基类
 */
abstract class BaseRetrofitClient {

    companion object {
        private const val TIMEOUT_SECONDS = 60
    }

    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val level = Level.NONE
        val interceptorBuilder = LoggingInterceptor.Builder()
            .setLevel(level)
            .setRequestTag("OkHttp Request")
            .setResponseTag("OkHttp Response")
        // The !! makes client creation throw if getEnumByType finds no ResponseType for
        // AppConfig.RESPONSE_TYPE.
        val responseType: ResponseType = getEnumByType(
            ResponseType::class.java,
            AppConfig.RESPONSE_TYPE
        )!!
        val loggingInterceptor = interceptorBuilder
            .setResponseType(responseType)
            .setMaxLength(4)
            .build()

        // Called before the shared interceptors are added, and OkHttp runs application
        // interceptors in the order they were added, so those a subclass adds here come ahead of
        // retry and logging.
        handleBuilder(builder)
        builder
            .addInterceptor(RetryInterceptor())
            .addInterceptor(loggingInterceptor)
        builder.connectTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * Each call builds a new OkHttpClient, so services created by separate calls share no client,
     * connection pool or cache instance.
     */
    fun <S> createService(serviceClass: Class<S>, baseUrl: String): S {
        val gson = GsonBuilder().setLenient().create()
        return Retrofit.Builder()
            .client(buildClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory()).baseUrl(baseUrl)
            .build().create(serviceClass)
    }


    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
