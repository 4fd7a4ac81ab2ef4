package com.cynelin.cosmetology.modular_base.net

import com.google.gson.Gson
import okhttp3.Cookie

/**
 * Turns a cookie into the text kept in the "CookiePersistence" preferences, and back.
 */
class SerializableCookie {

    private class Fields(
        val name: String, val value: String, val expiresAt: Long, val domain: String,
        val path: String, val secure: Boolean, val httpOnly: Boolean, val hostOnly: Boolean
    )

    fun encode(cookie: Cookie): String = Gson().toJson(
        Fields(
            cookie.name, cookie.value, cookie.expiresAt, cookie.domain, cookie.path,
            cookie.secure, cookie.httpOnly, cookie.hostOnly
        )
    )

    /**
     * Null when the text is not a stored cookie.
     */
    fun decode(encoded: String): Cookie? = try {
        val f = Gson().fromJson(encoded, Fields::class.java)
        Cookie.Builder().name(f.name).value(f.value).expiresAt(f.expiresAt).path(f.path).apply {
            if (f.hostOnly) hostOnlyDomain(f.domain) else domain(f.domain)
            if (f.secure) secure()
            if (f.httpOnly) httpOnly()
        }.build()
    } catch (e: Exception) {
        null
    }
}
