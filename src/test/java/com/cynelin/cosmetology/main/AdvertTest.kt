package com.cynelin.cosmetology.main

import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.SplashActivity
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.MainActivity
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.loading.AdvertActivity
import com.cynelin.cosmetology.modular_main.push.PushUriUtil
import com.cynelin.cosmetology.server.J
import com.cynelin.cosmetology.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The launch advert a signed-in user sees before the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class AdvertTest {

    private lateinit var server: StandInServer
    /**
     * Id of the banner row a test inserted; it stays 0 until openFromLauncher inserts one, and
     * removeBanner then removes nothing.
     */
    private var bannerId = 0

    @Before
    fun setUp() {
        server = MainSupport.use()
    }

    @After
    fun removeBanner() {
        if (bannerId != 0) server.db().t("banners").remove(bannerId)
    }

    /** The launcher with a launch banner of [type] opens the advert; it is built from that intent. */
    private fun openFromLauncher(phone: String, type: Int, link: String): AdvertActivity {
        Backend.signIn(phone)
        // The banner's type and link are what the advert acts on: type 1 with a web link in the
        // count-down test, and type 3 with link "15" in the tap test, which ends up as articleId
        // 15.
        bannerId = server.db().t("banners").insert(J.o("position", 5, "sort", 1, "type", type,
            "title", "开屏", "picture", "", "link", link)).get("id").asInt
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits until the splash page has finished, so the intent it started is queued before
        // nextStarted reads it.
        CoreTestSupport.await { splash.isFinishing }
        val started = CoreTestSupport.nextStarted()!!
        assertEquals(AdvertActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(AdvertActivity::class.java, started).setup().get()
    }

    @Test
    fun countsDownThenOpensTheMainScreen() {
        val advert = openFromLauncher("13800000221", 1, "https://example.org")
        assertEquals("跳过 3s", advert.findViewById<TextView>(R.id.skipTv).text.toString())
        // back does not close the advert
        advert.onBackPressed()
        assertFalse(advert.isFinishing)
        // 4100 ms covers the three-second count-down shown above with a little to spare.
        CoreTestSupport.advance(4100)
        assertEquals(MainActivity::class.java.name, CoreTestSupport.nextStarted()!!.component!!.className)
        assertTrue(advert.isFinishing)
        assertNull(PushUriUtil.instance.mPushWarpBean)
    }

    @Test
    fun tappingTheAdvertKeepsItsArticleForTheMainScreen() {
        val advert = openFromLauncher("13800000222", 3, "15")
        advert.findViewById<ImageView>(R.id.advertIv).performClick()
        assertEquals(MainActivity::class.java.name, CoreTestSupport.nextStarted()!!.component!!.className)
        val target = PushUriUtil.instance.mPushWarpBean!!
        assertEquals("scheme://aiwo/article", target.path)
        assertEquals(15, target.map!!["articleId"])
        // the count-down was stopped: no second main screen after the time is up
        CoreTestSupport.advance(4100)
        assertNull(CoreTestSupport.nextStarted())
    }
}
