package com.cynelin.cosmetology.core

import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.ktx.ActivityLifecycleTracker
import com.cynelin.cosmetology.modular_base.net.ApiCredentialStore
import com.cynelin.cosmetology.modular_base.net.ApiRetrofitClient
import com.cynelin.cosmetology.modular_base.net.PersistentCookieJar
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.server.StandInServer
import com.tencent.mmkv.MMKV
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.robolectric.shadows.ShadowLog

/**
 * The backend stand-in, one per test JVM: the app's API client reads its address once per process,
 * as on a phone, so every test talks to the same server. Each test starts it (if need be), points
 * the app at it through the debug-screen settings in MMKV, and starts signed out.
 */
object Backend {

    private val started = lazy { StandInServer.start() }
    val server: StandInServer by started

    /**
     * Before each test's start (see [SettleBetweenTests]): lets the answers that the test before is still
     * getting arrive first, so that none is delivered into the next test's start-up.
     */
    fun settle() {
        if (started.isInitialized()) server.awaitQuiet(200)
    }

    fun use(): StandInServer {
        MMKV.defaultMMKV().run { server.mmkvSettings().forEach { (k, v) -> encode(k, v) } }
        // the API client's cookie jar lives as long as the JVM; its lasting cookies go to this test's Application
        PersistentCookieJar::class.java.getDeclaredField("persistor").apply { isAccessible = true }
            .set(ApiRetrofitClient.cookieJar, ApiCredentialStore(CoreTestSupport.app))
        ApiRetrofitClient.cookieJar.clear()
        server.presetSession(null)
        // the stack of live activities is per process; earlier tests' pages are not part of this run
        (ActivityLifecycleTracker::class.java.getDeclaredField("activities")
            .apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        ShadowLog.clear()
        return server
    }

    /** Signs [phone] in as the login screen would leave it: the stored user and the session cookie. */
    fun signIn(phone: String): String {
        val token = server.loginToken(phone)
        val row = server.user(phone)!!
        UserInfoStore.saveUserInfo(UserInfo(id = row.get("id").asInt, nick = row.get("nick")?.asString, mobile = phone))
        val url = server.baseUrl().toHttpUrl()
        ApiRetrofitClient.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, StandInServer.cookie(token))!!))
        return token
    }

    /**
     * The page the router was asked to open last: the started activity, or, when that page's
     * class is not in the build, the class the router looked for.
     */
    fun routedTo(): String? {
        CoreTestSupport.nextStarted()?.let { return it.component!!.className }
        return ShadowLog.getLogsForTag("WMRouter").lastOrNull { it.msg.contains(" not found: ") }
            ?.msg?.substringAfter(" not found: ")
    }
}
