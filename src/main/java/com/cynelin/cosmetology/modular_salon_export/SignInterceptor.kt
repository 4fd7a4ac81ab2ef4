/*
 * Signs each outgoing request. Query parameters and, for form bodies, the form fields are merged
 * into one key-sorted map; other body types add nothing.
 */
package com.cynelin.cosmetology.modular_salon_export

import com.blankj.utilcode.util.EncryptUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 美业接口签名：请求参数按名称排序后与时间戳拼接，取 MD5 放入请求头 sign，时间戳放入 timestamp
 */
class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val params = sortedMapOf<String, String>()
        val url = request.url
        for (name in url.queryParameterNames) {
            params[name] = url.queryParameter(name) ?: ""
        }
        val body = request.body
        if (body is FormBody) {
            for (i in 0 until body.size) {
                // A form field replaces a query parameter of the same name.
                params[body.name(i)] = body.value(i)
            }
        }
        val timestamp = System.currentTimeMillis().toString()
        // For a=1 and b=2 the text is a=1&b=2&timestamp=T; with no parameters it is just
        // &timestamp=T.
        val text = params.entries.joinToString("&") { "${it.key}=${it.value}" } + "&timestamp=" + timestamp
        return chain.proceed(
            request.newBuilder()
                .header("timestamp", timestamp)
                .header("sign", EncryptUtils.encryptMD5ToString(text))
                .build()
        )
    }
}
