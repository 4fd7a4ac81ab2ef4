/*
 * Chooses cache behaviour by connectivity: online, requests get two extra headers and responses
 * are marked cacheable for one hour; offline, requests are forced to the cache and responses allow
 * up to four weeks of staleness.
 */
package com.cynelin.cosmetology.modular_base.net

import com.blankj.utilcode.util.NetworkUtils
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class CacheInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val res = if (NetworkUtils.isConnected()) {
            request.newBuilder().addHeader("type", "app").addHeader("Connection", "close").build()
        } else {
            request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        }
        var response = chain.proceed(res)
        // Connectivity is checked again after proceed, so the response headers follow the state at
        // that moment, which may differ from the branch taken for the request.
        response = if (!NetworkUtils.isConnected()) {
            // 4 × 7 × 24 × 60 × 60 = 2,419,200 seconds.
            val maxAge = 4 * 7 * 24 * 60 * 60
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxAge")
                .build()
        } else {
            val maxAge = 60 * 60
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
        }
        return response
    }
}
