/*
 * Configures the OkHttp client for salon requests and exposes a lazily built ApiService bound to
 * AppConfig.BASE_SALON_URL. handleBuilder adds a disk cache, a persistent cookie jar, a
 * cache-control interceptor and then SignInterceptor. Requests pass through the cache-control
 * interceptor before SignInterceptor, and the returned response is rewritten on the way back. The
 * cookie jar and the service are both lazy, so neither exists until first access.
 */
package com.cynelin.cosmetology.modular_salon_export

import com.blankj.utilcode.util.NetworkUtils
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.net.ApiCredentialStore
import com.cynelin.cosmetology.modular_base.net.ApiService
import com.cynelin.cosmetology.modular_base.net.BaseRetrofitClient
import com.cynelin.cosmetology.modular_base.net.HeaderProvider
import com.cynelin.cosmetology.modular_base.net.PersistentCookieJar
import java.io.File
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * desc 美业 Retrofit 客户端
 */
object SalonRetrofitClient : BaseRetrofitClient() {

    /**
     * 内存 + SP 持久化的 Cookie
     */
    val cookieJar: PersistentCookieJar by lazy {
        // Created once on first access, so every client built through handleBuilder shares this
        // same jar.
        PersistentCookieJar(HeaderProvider(), ApiCredentialStore(BaseApp.appContext))
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        // 缓存数据大小
        val cacheSize = 10 * 1024 * 1024
        // 缓存路径
        val cacheDir = File(BaseApp.appContext.cacheDir, "responses")

        // The cache holds 10 * 1024 * 1024 = 10,485,760 bytes under <app cache dir>/responses.
        // Application interceptors run in the order they are added, so the cache-control
        // interceptor runs before SignInterceptor.
        builder.cache(Cache(cacheDir, cacheSize.toLong()))
            .cookieJar(cookieJar)
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // 1 小时（秒）
                    val maxTime1Hours = 60 * 60
                    // 28 天（秒）
                    val maxTime28Days = 60 * 60 * 24 * 28
                    var request = chain.request()
                    // 无网络下强制使用缓存
                    if (!NetworkUtils.isConnected()) {
                        // With no connection, FORCE_CACHE makes OkHttp answer only from the cache;
                        // if nothing is cached it returns a 504 response instead of going to the
                        // network.
                        request = request
                            .newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build()
                    } else {
                        // header() replaces any existing value, so each online request carries
                        // exactly one type=app header and one Connection: close header.
                        request = request
                            .newBuilder()
                            .header("type", "app")
                            .header("Connection", "close")
                            .build()
                    }
                    val response = chain.proceed(request)
                    return if (!NetworkUtils.isConnected()) {
                        // 无网络，设置超时为1小时
                        response.newBuilder()
                            .removeHeader("Pragma")
                            .header(
                                "Cache-Control",
                                "public, max-age=$maxTime1Hours"
                            )
                            .build()
                    } else {
                        // 有网络，设置超时为28天
                        response.newBuilder()
                            .removeHeader("Pragma")
                            .header(
                                "Cache-Control",
                                "public, only-if-cached, max-stale=$maxTime28Days"
                            )
                            .build()
                    }
                }
            })
            .addInterceptor(SignInterceptor())

    }

    /**
     * 构建美业 Service 的指向地址
     *
     * 指向 [AppConfig.BASE_SALON_URL]
     */
    val salonService: ApiService by lazy {
        // Built once on first use; all callers share this instance and its configured client.
        createService(ApiService::class.java, AppConfig.BASE_SALON_URL)
    }

}
