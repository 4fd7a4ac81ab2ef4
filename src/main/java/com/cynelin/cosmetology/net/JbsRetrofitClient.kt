/*
 * Configures the shared OkHttp client with a disk response cache, a persistent cookie jar and the
 * cache and header interceptors, and exposes the ApiService built on it.
 */
package com.cynelin.cosmetology.net

import com.cynelin.cosmetology.App
import com.cynelin.cosmetology.api.ApiService
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

object JbsRetrofitClient : BaseRetrofitClient() {
    override fun handleBuilder(builder: OkHttpClient.Builder) {

        val file = File(App.context.cacheDir, "responses")
        // 1024 * 1024 * 10 = 10485760 bytes, stored under cacheDir/responses.
        val cacheSize = 1024 * 1024 * 10L// 需要缓存的大小

        builder
            .cache(Cache(file, cacheSize))
            .cookieJar(cookieJar)
            .a(CacheInterceptor())
            .a(HeaderInterceptor(App.context))
    }

    /**
     * Built on first access only, so handleBuilder runs no earlier than that first use.
     */
    val service: ApiService by lazy { getService(ApiService::class.java, "https://api.service.example/v1/") }

    /**
     * Created lazily; handleBuilder reads it, so it is first built when the client is configured.
     */
    val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(
            MemoryCookieStore(),
            CookiePersistor(App.context)
        )
    }
}
