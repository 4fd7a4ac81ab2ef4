/*
 * Retries an OkHttp call once, with 60-second connect, read and write timeouts, if it fails with a
 * socket timeout, its method passes RetryPolicy.isRetryable and the shared retryEnabled flag is
 * set; other failures are rethrown.
 */
package com.cynelin.cosmetology.modular_base.net

import com.cynelin.cosmetology.modular_base.net.logging.RetryPolicy

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    companion object{
        @Volatile
        var retryEnabled: Boolean = false

        /**
         * Reads and clears the flag under one lock, so each time the flag is set it grants exactly
         * one retry across all threads.
         */
        private fun takeRetry(): Boolean = synchronized(this) {
            if (retryEnabled) { retryEnabled = false; true } else false
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response
        try {
            response = chain.proceed(chain.request())
        }catch (e:Exception){
            if (e is SocketTimeoutException && RetryPolicy.isRetryable(chain.request().method) && takeRetry()) {
                //超时失败重新请求
                println("超时失败请求一次")
                val retryChain = chain
                    .withConnectTimeout(60,TimeUnit.SECONDS)
                    .withReadTimeout(60,TimeUnit.SECONDS)
                    .withWriteTimeout(60,TimeUnit.SECONDS)
                response = retryChain.proceed(chain.request())
            } else throw e
        }
        return response
    }
}
