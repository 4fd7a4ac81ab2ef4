package com.cynelin.cosmetology.modular_base.net.logging

import java.io.IOException

import okhttp3.c0

/**
 * The body and the result may both be null, and reading may throw IOException.
 */
interface RequestBodyReader {
    @Throws(IOException::class)
    fun readBody(requestBody: c0?): String?
}
