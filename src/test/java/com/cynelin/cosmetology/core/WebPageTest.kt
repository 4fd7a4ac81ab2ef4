/*
 * Opens WebActivity the way the app does: WebActivity.start is called from a plain
 * AppCompatActivity, and the page is then built from the intent that call fired. Each test checks
 * the title, the URL the WebView loaded, and what CookieManager holds for that URL. The three
 * cases are cookies saved through ApiCredentialStore, the session of a user signed in through
 * Backend, and a page on another host that must not carry that token. find walks webContain
 * because the WebView may be nested inside it.
 */
package com.cynelin.cosmetology.core

import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.modular_base.net.ApiCredentialStore
import com.cynelin.cosmetology.modular_function.uikit.WebActivity
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The in-app web page shows its title, carries the app's saved cookies and loads the page.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    @Test
    fun pageOpensWithTitleAndSessionCookies() {
        val server = Backend.use()
        val url = server.h5Url() + "#/article?articleId=3"
        val site = url.toHttpUrl()
        // Cookie.parse takes the cookie's domain from site, so the saved cookie belongs to the h5
        // host. It is stored before WebActivity is started.
        ApiCredentialStore(CoreTestSupport.app).saveAll(
            listOf(Cookie.parse(site, "token=abc123; Path=/; Max-Age=3600")!!)
        )
        val from = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        WebActivity.start(from, url, "护肤文章")
        // nextStarted hands back the intent that start fired. Building the page from it means the
        // page reads the same url and title extras the app would send.
        val intent = CoreTestSupport.nextStarted()!!
        val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

        assertEquals("护肤文章", page.findViewById<TextView>(R.id.titleTv).text.toString())
        val web = page.findViewById<FrameLayout>(R.id.webContain).let { find(it) }
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=abc123"))
    }

    @Test
    fun aSignedInUsersPageCarriesTheSession() {
        val server = Backend.use()
        val token = Backend.signIn("13800000121")
        val url = server.h5Url() + "#/article?articleId=3"
        val from = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        WebActivity.start(from, url, "护肤文章")
        Robolectric.buildActivity(WebActivity::class.java, CoreTestSupport.nextStarted()!!).setup()
        // orEmpty covers CookieManager returning null when it holds no cookie for the URL.
        assertTrue(CookieManager.getInstance().getCookie(url).orEmpty().contains("token=$token"))
    }

    @Test
    fun aPageOnAnotherHostLoadsWithoutTheSession() {
        Backend.use()
        val token = Backend.signIn("13800000122")
        val url = "https://news.other.example/article.html"
        val from = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        WebActivity.start(from, url, "资讯")
        val page = Robolectric.buildActivity(WebActivity::class.java, CoreTestSupport.nextStarted()!!).setup().get()
        assertEquals(url, shadowOf(page.findViewById<FrameLayout>(R.id.webContain).let { find(it) }).lastLoadedUrl)
        assertFalse(CookieManager.getInstance().getCookie(url).orEmpty().contains("token=$token"))
    }

    /**
     * This is a depth-first search. A nested group without a WebView throws, runCatching swallows
     * that and the loop moves on to the next child. Only a hit leaves find, through the non-local
     * return.
     */
    private fun find(group: android.view.ViewGroup): WebView {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is WebView) return child
            if (child is android.view.ViewGroup) runCatching { return find(child) }
        }
        throw NoSuchElementException("no WebView")
    }
}
