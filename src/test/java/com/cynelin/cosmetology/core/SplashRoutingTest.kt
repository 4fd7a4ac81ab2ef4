package com.cynelin.cosmetology.core

import com.cynelin.cosmetology.SplashActivity
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import com.cynelin.cosmetology.server.J
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Where the launcher goes for a returning user, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    private val server = Backend.use()

    @Before
    fun seen() {
        MMKV.defaultMMKV().encode("guideLoadingAnimation", 1)
    }

    private fun launch(): SplashActivity {
        // setup() takes the activity through create, start and resume. The routed page is read
        // only after the splash reports isFinishing.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        CoreTestSupport.await { splash.isFinishing }
        return splash
    }

    @Test
    fun signedInUserGetsTheConfigThenTheMainScreen() {
        Backend.signIn("13800000101")
        launch()
        assertTrue(server.requests().contains("GET /v1/app/record/getFirstPageShow"))
        assertTrue(server.requests().any { it.endsWith("/v1/app/community/getCommunityHeadBanner") })
        assertTrue(MMKV.defaultMMKV().decodeParcelable("config", com.cynelin.cosmetology.modular_function.bean.ConfigDataBean::class.java) != null)
        assertFalse(LocalConfig.hasPlan())
        assertEquals("com.cynelin.cosmetology.modular_main.MainActivity", Backend.routedTo())
    }

    @Test
    fun aLaunchBannerOpensTheAdvertFirst() {
        Backend.signIn("13800000102")
        val banner = server.db().t("banners").insert(J.o("position", 5, "sort", 1, "type", 1,
            "title", "开屏", "picture", server.baseUrl() + "p.png", "link", "https://example.org"))
        try {
            launch()
        } finally {
            server.db().t("banners").remove(banner.get("id").asInt)
        }
        assertEquals("com.cynelin.cosmetology.modular_main.loading.AdvertActivity", Backend.routedTo())
    }

    @Test
    fun anExpiredSessionGoesBackToTheAgreementAndLogin() {
        // signIn returns the session token, and expireToken invalidates it on the server before
        // the splash starts.
        server.expireToken(Backend.signIn("13800000103"))
        launch()
        assertEquals("com.cynelin.cosmetology.modular_main.loading.LoadingActivity", Backend.routedTo())
    }
}
