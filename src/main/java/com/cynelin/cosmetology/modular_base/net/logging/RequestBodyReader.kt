/*
 * Contract for turning a possibly null OkHttp request body into text.
 */
package com.cynelin.cosmetology.modular_base.net.logging

import java.io.IOException

import okhttp3.RequestBody

interface RequestBodyReader {
    @Throws(IOException::class)
    fun readBody(requestBody: RequestBody?): String?
}
