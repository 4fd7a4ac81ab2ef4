/*
 * Logs each call in stages chosen by level: BASIC writes the method and URL, then the status, URL
 * and time; HEADERS adds both header sets; BODY also adds the request body and the response body
 * as raw text, pretty-printed JSON or both. NONE passes the request straight through.
 */
package com.cynelin.cosmetology.modular_base.net.logging

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Writes requests and responses through [Logger2] at the configured [Level].
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (builder.level == Level.NONE) return chain.proceed(request)
        val logger = Logger2.DEFAULT
        logger.log(4, builder.requestTag, "${request.method} ${request.url}")
        if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
            logger.log(4, builder.requestTag, request.headers.toString())
        }
        if (builder.level == Level.BODY) {
            request.body?.let { body ->
                val buffer = Buffer()
                body.writeTo(buffer)
                logger.log(4, builder.requestTag, cut(buffer.readUtf8()))
            }
        }
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // The time covers only proceed, that is the rest of the chain and the network, not the
        // logging done before it.
        val ms = (System.nanoTime() - start) / 1_000_000
        logger.log(4, builder.responseTag, "${response.code} ${request.url} (${ms}ms)")
        if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
            logger.log(4, builder.responseTag, response.headers.toString())
        }
        if (builder.level == Level.BODY) {
            // peekBody reads a copy, leaving the response body unread for the caller;
            // Long.MAX_VALUE puts no size cap on that copy.
            val text = response.peekBody(Long.MAX_VALUE).string()
            when (builder.responseType) {
                ResponseType.DEFAULT -> logger.log(4, builder.responseTag, cut(text))
                ResponseType.JSON_STRING -> logger.log(4, builder.responseTag, cut(pretty(text)))
                ResponseType.BOTH_HAVE -> {
                    logger.log(4, builder.responseTag, cut(text))
                    logger.log(4, builder.responseTag, cut(pretty(text)))
                }
            }
        }
        return response
    }

    /** maxLength is in kilobytes of text. */
    private fun cut(text: String): String {
        // Example: maxLength 2 cuts text over 2048 characters to its first 2048 plus an ellipsis;
        // 0, the default, never cuts.
        val max = builder.maxLength * 1024
        return if (max > 0 && text.length > max) text.substring(0, max) + "…" else text
    }

    /**
     * Text that is not JSON is logged as it came.
     */
    private fun pretty(text: String): String = try {
        GsonBuilder().setPrettyPrinting().create().toJson(JsonParser().parse(text))
    } catch (e: Exception) {
        text
    }

    class Builder {
        /**
         * BASIC by default, so without setLevel only the request line and the status line are
         * logged.
         */
        var level = Level.BASIC
        var requestTag = "Request"
        var responseTag = "Response"
        var responseType = ResponseType.DEFAULT
        var maxLength = 0

        fun setLevel(level: Level) = apply { this.level = level }
        fun setRequestTag(tag: String) = apply { requestTag = tag }
        fun setResponseTag(tag: String) = apply { responseTag = tag }
        fun setResponseType(type: ResponseType) = apply { responseType = type }
        fun setMaxLength(length: Int) = apply { maxLength = length }
        fun build() = LoggingInterceptor(this)
    }
}
