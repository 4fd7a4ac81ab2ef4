/*
 * Stores each cookie as encoded text under a key of scheme, domain, path and name, the same key
 * HeaderProvider uses, so a newer cookie overwrites the stored older one.
 */
package com.cynelin.cosmetology.modular_base.net

import android.content.Context
import okhttp3.Cookie

/**
 * Keeps the persistent cookies in the "CookiePersistence" preferences, one entry per cookie.
 */
class ApiCredentialStore(context: Context) {

    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    private fun key(cookie: Cookie) =
        "${if (cookie.secure) "https" else "http"}://${cookie.domain}${cookie.path}|${cookie.name}"

    /**
     * Entries that fail to decode are dropped rather than failing the load.
     */
    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { SerializableCookie().decode(it as String) }

    fun saveAll(cookies: Collection<Cookie>) {
        prefs.edit().apply { cookies.forEach { putString(key(it), SerializableCookie().encode(it)) } }.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        prefs.edit().apply { cookies.forEach { remove(key(it)) } }.apply()
    }

    fun clear() = prefs.edit().clear().apply()
}
