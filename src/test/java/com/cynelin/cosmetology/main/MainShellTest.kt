/*
 * Robolectric checks of MainActivity, the shell that holds the four tabs. They cover launching
 * through SplashActivity for a signed-in user, choosing the tab from the "pos" extra both on
 * create and on a new intent, leaving after two back presses, and showing VersionUpdateDialog when
 * the server lists a newer version. Intents are caught with CoreTestSupport.nextStarted instead of
 * being launched, and each is then built with Robolectric, so the test controls when the screen
 * exists. setUp calls MainSupport.use, so every test starts signed out and signs in its own
 * number.
 */
package com.cynelin.cosmetology.main

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.cynelin.cosmetology.SplashActivity
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.HomeFragment
import com.cynelin.cosmetology.modular_main.MainActivity
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.update.VersionUpdateDialog
import com.cynelin.cosmetology.modular_main_export.MainLaunch
import com.cynelin.cosmetology.server.J
import com.cynelin.cosmetology.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The main screen a signed-in user reaches from the launcher, its tabs, the "pos" extra,
 * the double back press and the update check.
 */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = MainSupport.use()
    }

    /** The launcher for a signed-in user ends on the main route; the screen it asks for is built. */
    private fun openFromLauncher(phone: String): MainActivity {
        Backend.signIn(phone)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen routes on its own and then finishes; only after that is the next
        // started intent the one it asked for.
        CoreTestSupport.await { splash.isFinishing }
        val started = CoreTestSupport.nextStarted()!!
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        return open(started)
    }

    private fun open(intent: Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs the main looper's queued tasks, so work posted during creation has happened before
        // the caller looks.
        CoreTestSupport.idle()
        return main
    }

    private fun MainActivity.tabTitle(i: Int) =
        viewPagerTab!!.getTabAt(i).findViewById<TextView>(R.id.titleTv).text.toString()

    private fun MainActivity.tabColor(i: Int) =
        viewPagerTab!!.getTabAt(i).findViewById<TextView>(R.id.titleTv).currentTextColor

    @Test
    fun launcherOpensTheMainScreenOnTheHomeTab() {
        val main = openFromLauncher("13800000201")
        assertEquals(listOf("首页", "发现", "购买", "我的"), (0..3).map { main.tabTitle(it) })
        assertEquals(0, main.viewPager!!.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment })
    }

    /** Texts of the views on the screen (the guide overlay sits on the window's decor view). */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun discoversGuideWaitsForTheDiscoverTab() {
        val main = openFromLauncher("13800000205")
        // While the home tab is current, the discover guide's text appears nowhere in the window's
        // view tree.
        assertFalse("点这里发布动态和文章" in texts(main.window.decorView))
        CoreTestSupport.touch(main.viewPagerTab!!.getTabAt(1))
        assertEquals(1, main.viewPager!!.currentItem)
        val shown = texts(main.window.decorView)
        assertTrue(shown.toString(), "点这里发布动态和文章" in shown && "我知道了" in shown)
    }

    /** The intent the main route builds for these extras. */
    private fun mainRoute(extras: HashMap<String, Any?>?): Intent {
        // The route starts an intent without showing anything; the test takes that intent from the
        // started queue and builds the activity itself.
        MainLaunch.navigateToMain(CoreTestSupport.app, extras)
        return CoreTestSupport.nextStarted()!!
    }

    @Test
    fun posPicksTheTabAndANewIntentSwitchesIt() {
        Backend.signIn("13800000202")
        val controller = Robolectric.buildActivity(MainActivity::class.java, mainRoute(hashMapOf("pos" to 3))).setup()
        val main = controller.get()
        assertEquals(3, main.viewPager!!.currentItem)
        // the main screen is single-task: opening the route again hands it the new intent
        controller.newIntent(mainRoute(hashMapOf("pos" to 1)))
        assertEquals(1, main.viewPager!!.currentItem)
        // The current tab's title takes one color and the others another, so the switch reaches
        // the tab bar as well as the pager.
        assertEquals(0xFF5A46DA.toInt(), main.tabColor(1))
        assertEquals(0xFF999999.toInt(), main.tabColor(0))
        // without "pos" it goes back to the home tab
        controller.newIntent(mainRoute(null))
        assertEquals(0, main.viewPager!!.currentItem)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        Backend.signIn("13800000203")
        val main = open(Intent(CoreTestSupport.app, MainActivity::class.java))
        // The second press follows at once, well inside the two-second window, so the activity
        // finishes only on that press.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun aNewerVersionOffersTheUpdateAndTheCurrentOneDoesNot() {
        Backend.signIn("13800000204")
        var main = open(Intent(CoreTestSupport.app, MainActivity::class.java))
        CoreTestSupport.await { server.requests().any { it.contains("app/platform/appUpdate") } }
        // Idling 300 ms past now lets the answer to the update request be handled before the
        // dialog is looked for; with the server's versions as they stand, no dialog is shown.
        CoreTestSupport.idle(System.currentTimeMillis() + 300)
        assertNull(main.supportFragmentManager.findFragmentByTag("VersionUpdateDialog"))

        // This row, with forceFlag 1 and a download link on the server itself, is what makes the
        // app see a newer version on the next open.
        val row = server.db().t("appVersions").insert(J.o("client", "android", "version", "1.9.8",
            "forceFlag", 1, "updateContent", "修复已知问题", "downloadUrl", server.baseUrl() + "app.apk"))
        try {
            main = open(Intent(CoreTestSupport.app, MainActivity::class.java))
            CoreTestSupport.await { main.supportFragmentManager.findFragmentByTag("VersionUpdateDialog") != null }
        } finally {
            // The row is removed even when the wait fails, so later tests again see no update.
            server.db().t("appVersions").remove(row.get("id").asInt)
        }
        val dialog = main.supportFragmentManager.findFragmentByTag("VersionUpdateDialog") as VersionUpdateDialog
        // The dialog shows the row's updateContent and has a confirm button.
        assertEquals("修复已知问题", dialog.requireView().findViewById<TextView>(R.id.detailTv).text.toString())
        assertNotNull(dialog.requireView().findViewById<TextView>(R.id.sureTv))
    }
}
