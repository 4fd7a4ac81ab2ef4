/*
 * Checks application start-up and the first-launch guide under Robolectric. The first test reads
 * Koin's global container after App has started and asks it for a repository from several modules;
 * a module whose definitions were not loaded makes a get throw. It also counts the
 * KoinInstanceProvider services the router finds. The second test follows SplashActivity to
 * GuidingActivity to GuideActivity, taking each next intent from Robolectric and advancing the
 * main looper's clock past the guiding page's delay.
 */
package com.cynelin.cosmetology.core

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.App
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.SplashActivity
import com.cynelin.cosmetology.SplashRepository
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.net2.RepositoryHolder
import com.cynelin.cosmetology.modular_function.KoinInstanceProvider
import com.cynelin.cosmetology.modular_function.guide.GuideActivity
import com.cynelin.cosmetology.modular_function.guide.GuidingActivity
import com.cynelin.cosmetology.modular_hardware.device.model.DeviceRepository
import com.cynelin.cosmetology.modular_mall.model.CartRepository
import com.sankuai.waimai.router.Router
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * App start and the first-launch guide, started the way a user starts the app.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartLoadsEveryModuleIntoKoin() {
        val app = CoreTestSupport.app
        // The application Robolectric created must have finished App's start-up, and BaseApp must
        // hold that same application's context.
        assertTrue(App.initialized)
        assertEquals(app.applicationContext, BaseApp.getContext())
        val koin = GlobalContext.get().koin
        // base module, app module and every module's provider found through the router
        koin.get<RepositoryHolder>()
        // Each get throws if no definition exists, so these calls are themselves the assertions.
        koin.get<SplashRepository>()
        koin.get<CartRepository>()
        koin.get<DeviceRepository>()
        // 12 is the number of provider services the router has registered; adding or removing a
        // module's provider changes this count.
        assertEquals(12, Router.getAllServices(KoinInstanceProvider::class.java).size)
    }

    @Test
    fun firstLaunchShowsTheGuideThenGoesOn() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val guiding = CoreTestSupport.nextStarted()!!
        assertEquals(GuidingActivity::class.java.name, guiding.component!!.className)

        Robolectric.buildActivity(GuidingActivity::class.java, guiding).setup()
        // Advancing 2850 ms runs whatever the guiding page posted with a delay up to then, which
        // must store guideLoadingAnimation as 1 and start GuideActivity.
        CoreTestSupport.advance(2850)
        assertEquals(1, MMKV.defaultMMKV().decodeInt("guideLoadingAnimation", 0))
        val guide = CoreTestSupport.nextStarted()!!
        assertEquals(GuideActivity::class.java.name, guide.component!!.className)

        val activity = Robolectric.buildActivity(GuideActivity::class.java, guide).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.guideVp)
        // The guide pager holds 3 pages, and the title shown first is 智能体脂秤.
        assertEquals(3, pager.adapter!!.count)
        assertEquals("智能体脂秤", activity.findViewById<TextView>(R.id.titleTv).text.toString())
    }
}
