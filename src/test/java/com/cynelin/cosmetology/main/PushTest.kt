/*
 * Robolectric checks of notification taps: PushClickHandler gets a UMessage whose extInfo carries
 * a type and a link, and MiPushActivity gets the same data inside a JSON body. The test reports a
 * process importance through the ActivityManager shadow, and that decides whether the target opens
 * at once or waits. When it waits, the target sits in PushUriUtil.instance.mPushWarpBean until
 * MainActivity is created, which opens it and clears the field. PushStartUtil.buildWarpBean is
 * checked on its own for the mapping from type to page.
 */
package com.cynelin.cosmetology.main

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.cynelin.cosmetology.SplashActivity
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_function.bean.PushMessageBean
import com.cynelin.cosmetology.modular_main.MainActivity
import com.cynelin.cosmetology.modular_main.push.MiPushActivity
import com.cynelin.cosmetology.modular_main.push.PushClickHandler
import com.cynelin.cosmetology.modular_main.push.PushStartUtil
import com.cynelin.cosmetology.modular_main.push.PushUriUtil
import com.umeng.message.entity.UMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tapped notification opens its page, at once when the main screen is up, else after
 * the app has started and the main screen is created.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Before
    fun setUp() {
        MainSupport.use()
    }

    private fun message(type: Int, link: String) = UMessage().apply {
        title = "每日推荐"
        // The type and link are pasted into the JSON text without escaping, so a link holding a
        // quote or backslash would break it.
        extra = mapOf("extInfo" to """{"type":$type,"link":"$link"}""")
    }

    /** Whether the system reports the app's process as the one in front. */
    private fun foreground(inFront: Boolean) {
        val am = CoreTestSupport.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Replaces the shadow's process list with a single entry named after the package, so a
        // foreground check finds just this importance.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = CoreTestSupport.app.packageName
            importance = if (inFront) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
    }

    @Test
    fun tapInTheBackgroundStartsTheAppThenOpensTheArticle() {
        Backend.signIn("13800000211")
        foreground(false)
        PushClickHandler().dealWithCustomAction(CoreTestSupport.app, message(2, "12"))
        // In the background the tap starts the app through the splash route rather than opening
        // the article, and it keeps the target.
        assertEquals(SplashActivity::class.java.name, Backend.routedTo())

        // the main screen, once created, opens the stored article and forgets it
        Robolectric.buildActivity(MainActivity::class.java, Intent(CoreTestSupport.app, MainActivity::class.java)).setup()
        // With the community module absent, opened returns an empty Intent, so the extras are
        // checked only when the real page started.
        val article = MainSupport.opened("com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity")!!
        if (article.component != null) {
            assertEquals(12, article.getIntExtra("articleId", -1))
            assertEquals(0, article.getIntExtra("type", -1))
        }
        assertNull(PushUriUtil.instance.mPushWarpBean)
    }

    @Test
    fun tapWhileTheMainScreenIsUpOpensThePageAtOnce() {
        Backend.signIn("13800000212")
        Robolectric.buildActivity(MainActivity::class.java, Intent(CoreTestSupport.app, MainActivity::class.java)).setup()
        CoreTestSupport.idle()
        // Drains what the main screen started on creation, so opened later sees only the page the
        // push opened.
        while (CoreTestSupport.nextStarted() != null) Unit
        foreground(true)
        PushClickHandler().dealWithCustomAction(CoreTestSupport.app, message(1, "https://h5.service.example/#/news"))
        val web = MainSupport.opened("com.cynelin.cosmetology.modular_function.uikit.WebActivity")!!
        assertEquals("https://h5.service.example/#/news", web.getStringExtra("param_url"))
        assertEquals("每日推荐", web.getStringExtra("param_title"))
        // A target that is opened at once is not kept either.
        assertNull(PushUriUtil.instance.mPushWarpBean)
    }

    @Test
    fun vendorChannelLandingKeepsTheTargetAndRestartsTheApp() {
        // extInfo is itself a JSON string inside the body, hence the escaped quotes; it carries
        // type 3 with link P0001.
        val body = """{"title":"新品","extra":{"extInfo":"{\"type\":3,\"link\":\"P0001\"}"}}"""
        val landing = Robolectric.buildActivity(MiPushActivity::class.java,
            Intent(CoreTestSupport.app, MiPushActivity::class.java).putExtra("body", body)).setup().get()
        assertTrue(landing.isFinishing)
        assertEquals(SplashActivity::class.java.name, Backend.routedTo())
        // The landing page stores the product target for the main screen instead of opening it,
        // with the link kept under the key code.
        val target = PushUriUtil.instance.mPushWarpBean!!
        assertEquals("scheme://aiwo/product", target.path)
        assertEquals("P0001", target.map!!["code"])
    }

    @Test
    fun vendorChannelLandingWithoutATargetJustCloses() {
        // The body has no extInfo, so there is no target to store.
        val body = """{"title":"公告","extra":{"notice":"1"}}"""
        val landing = Robolectric.buildActivity(MiPushActivity::class.java,
            Intent(CoreTestSupport.app, MiPushActivity::class.java).putExtra("body", body)).setup().get()
        assertTrue(landing.isFinishing)
    }

    @Test
    fun messageTypesMapToTheirPages() {
        fun bean(type: Int, link: String) = PushMessageBean(type, link, "标题")
        val web = PushStartUtil.buildWarpBean(bean(1, "https://example.org"))!!
        assertEquals("scheme://aiwo/web", web.path)
        assertEquals("标题", web.map!!["param_title"])
        // the article id travels as a number, as every article page reads it
        assertEquals(12, PushStartUtil.buildWarpBean(bean(2, "12"))!!.map!!["articleId"])
        assertEquals("scheme://aiwo/product", PushStartUtil.buildWarpBean(bean(3, "P1"))!!.path)
        // A type with no page gives null rather than a default page.
        assertNull(PushStartUtil.buildWarpBean(bean(9, "x")))
    }
}
