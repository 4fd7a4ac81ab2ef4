/*
 * Singleton Retrofit client for ApiService whose OkHttp client adds a 10 MiB disk cache of
 * responses, persistent cookies and the CacheInterceptor to the base setup.
 */
package com.cynelin.cosmetology.modular_base.net

import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.config.AppConfig
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

object ApiRetrofitClient : BaseRetrofitClient() {

    /**
     * Built on first access, using AppConfig.BASE_URL as it is at that moment.
     */
    val service: ApiService by lazy {
        createService(ApiService::class.java, AppConfig.BASE_URL)
    }

    /**
     * Created on first access, at the latest when handleBuilder runs, so BaseApp's context must be
     * available by then.
     */
    val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(HeaderProvider(), ApiCredentialStore(BaseApp.getContext()))
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        val cacheFile = File(BaseApp.getContext().cacheDir, "responses")
        builder.cache(Cache(cacheFile, 10 * 1024 * 1024L))
            .cookieJar(cookieJar)
            .addInterceptor(CacheInterceptor())
    }
}
