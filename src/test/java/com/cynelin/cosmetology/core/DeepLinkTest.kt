/*
 * Opens AiwoUriProxyActivity with a VIEW intent for a product link and checks where it routes.
 * With no other activity built, the link is kept in AiwoUriProxyActivity.pendingUri and
 * SplashActivity is opened. When GuideActivity is built first, the goods page is routed to at
 * once. fresh() clears the static pendingUri and, through Backend.use, the tracked activity list,
 * so each test decides for itself whether the app is running.
 */
package com.cynelin.cosmetology.core

import android.content.Intent
import android.net.Uri
import com.cynelin.cosmetology.SplashActivity
import com.cynelin.cosmetology.modular_function.guide.GuideActivity
import com.cynelin.cosmetology.modular_function.scheme.AiwoUriProxyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Links scheme://aiwo/... A link that starts the app is kept and the app starts from the
 * launcher; a link into a running app opens its page at once.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val link = Uri.parse("scheme://aiwo/product?id=12")

    @Before
    fun fresh() {
        Backend.use()
        AiwoUriProxyActivity.pendingUri = null
    }

    private fun open() = Robolectric.buildActivity(AiwoUriProxyActivity::class.java,
        Intent(Intent.ACTION_VIEW, link)).setup().get()

    @Test
    fun linkThatStartsTheAppIsKeptForAfterTheLauncher() {
        val proxy = open()
        assertEquals(link, AiwoUriProxyActivity.pendingUri)
        assertEquals(SplashActivity::class.java.name, Backend.routedTo())
        assertEquals(true, proxy.isFinishing)
    }

    @Test
    fun linkIntoARunningAppOpensTheProductAtOnce() {
        Robolectric.buildActivity(GuideActivity::class.java).setup()
        // Discards the intent GuideActivity started, so routedTo sees only the link's target.
        CoreTestSupport.nextStarted()
        open()
        assertNull(AiwoUriProxyActivity.pendingUri)
        // The goods page is named as a string; routedTo also takes it from the router's not-found
        // log when that class is not in this build.
        assertEquals("com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity", Backend.routedTo())
    }

    @Test
    fun linkWithAnEmptyIdStillOpensTheProduct() {
        Robolectric.buildActivity(GuideActivity::class.java).setup()
        CoreTestSupport.nextStarted()
        Robolectric.buildActivity(AiwoUriProxyActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("scheme://aiwo/product?id="))).setup()
        // An empty id value still routes to the goods page.
        assertEquals("com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity", Backend.routedTo())
    }
}
