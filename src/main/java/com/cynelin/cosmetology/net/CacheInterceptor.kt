/*
 * Adjusts every request and response passing through the OkHttp chain according to whether
 * App.context currently reports a network connection. The request is rebuilt before the call goes
 * on down the chain, and the response is rebuilt with a new Cache-Control header after it returns.
 */
package com.cynelin.cosmetology.net

import com.cynelin.cosmetology.App
import com.cynelin.cosmetology.ktx.ext.network.NetworkUtils
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class CacheInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request = if (!NetworkUtils.isNetworkAvailable(App.context)) {
            // 无网络时设置请求的缓存控制
            request.l().cacheControl(CacheControl.o).a()
        } else {
            request.l().b("type", "app").b("Connection", "close").a()
        }

        var response = chain.proceed(request)

        // Connectivity is checked a second time after the call returns, so the response branch can
        // differ from the request branch if the network changed during the call.
        response = if (NetworkUtils.isNetworkAvailable(App.context)) {
            // 60 * 60 = 3600 seconds.
            val maxAge = 60 * 60 // 缓存超时时间1个小时
            response.R().b("Pragma").b("Cache-Control", "public, max-age=$maxAge").a()
        } else {
            // 超时为4周
            val maxStale = 60 * 60 * 24 * 28
            response.R().b("Pragma").b("Cache-Control", "public, only-if-cached, max-stale=$maxStale").a()
        }
        return response
    }

}
