package com.cynelin.cosmetology.modular_base.net

import okhttp3.Cookie

/**
 * The cookies in memory, one per name, domain and path; a newer cookie replaces an older one.
 */
class HeaderProvider : Iterable<Cookie> {

    private val cookies = LinkedHashMap<String, Cookie>()

    private fun key(cookie: Cookie) =
        "${if (cookie.secure) "https" else "http"}://${cookie.domain}${cookie.path}|${cookie.name}"

    @Synchronized
    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    @Synchronized
    fun clear() = cookies.clear()

    @Synchronized
    override fun iterator(): MutableIterator<Cookie> = ArrayList(cookies.values).iterator()

    @Synchronized
    fun remove(cookie: Cookie) {
        cookies.remove(key(cookie))
    }
}
