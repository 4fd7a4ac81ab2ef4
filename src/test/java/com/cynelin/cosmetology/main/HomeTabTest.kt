/*
 * Robolectric checks of the home tab: each test signs in its own number through Backend, builds
 * MainActivity and waits until HomeFragment holds a top card with data and a non-empty chart list.
 * It then compares the cards, charts, pull-to-refresh and notice bar with what the server's tables
 * hold. setUp calls MainSupport.use, so every test starts signed out, with no pending push target
 * and the guide marked seen. Rows a test adds stay in the server's tables unless the test removes
 * them, which the notice test does in a finally block.
 */
package com.cynelin.cosmetology.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.HomeFragment
import com.cynelin.cosmetology.modular_main.MainActivity
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.server.J
import com.cynelin.cosmetology.server.StandInServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The home tab's analysis cards, followed-indicator charts and notices.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = MainSupport.use()
    }

    /**
     * Builds the activity through create, start and resume, then takes the first HomeFragment
     * among its fragments; first throws if none is attached. The wait covers both lists so that no
     * test reads a half-filled tab.
     */
    private fun openHome(): HomeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(CoreTestSupport.app, MainActivity::class.java)).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        CoreTestSupport.await { home.homeTopBeanList.any { it.data != null } && home.homeChartBeans!!.isNotEmpty() }
        return home
    }

    /**
     * A RecyclerView that is not in a window has no size and binds no rows, so it is measured 1080
     * px wide and at most 2000 px tall, then laid out, before a view holder is asked for. A row
     * that falls outside those 2000 px has no holder, and the !! throws.
     */
    private fun RecyclerView.texts(position: Int, id: Int): String {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun newUserSeesDemoCardsAndTheDefaultCharts() {
        Backend.signIn("13800000241")
        val home = openHome()
        // Without records the three card types come in the order 1, 2, 3, and the first card is
        // the sleep card marked as demo data.
        assertEquals(listOf(1, 2, 3), home.homeTopBeanList.map { it.type })
        val cards = home.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals("睡眠分析", cards.texts(0, R.id.tv_name))
        assertEquals("模拟", cards.texts(0, R.id.tv_time))
        // the followed indicators a user starts with: weight, fat rate and sleep time
        assertEquals(setOf(10, 12, 1), home.homeChartBeans!!.map { it.pointType }.toSet())
        // a sleep card opens the sleep report, telling it the data is a demo
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // opened gives an empty Intent when the report page's module is absent from the build, so
        // the extra is checked only when a real component was started.
        val report = MainSupport.opened("com.cynelin.cosmetology.modular_hardware.pillow.PillowReportActivity")!!
        if (report.component != null) assertEquals(1, report.getIntExtra("ifImitate", -1))
    }

    @Test
    fun cardShowsTheNewestScoreAtLeastZeroAndTheLastFiveRecords() {
        Backend.signIn("13800000242")
        val uid = server.user("13800000242")!!.get("id").asInt
        // Six scores on consecutive days, the newest one negative; the single-digit day padding
        // holds for up to nine entries.
        listOf(40, 50, 60, 70, 80, -3).forEachIndexed { day, score ->
            server.db().t("sleepRecords").insert(J.o("userId", uid, "familyUserId", 0, "sleepScore", score,
                "createTime", "2026-12-0${day + 1} 07:00:00", "isView", true))
        }
        val home = openHome()
        val sleep = home.homeTopBeanList.first { it.type == 1 }
        // The newest score, -3, is raised to 0, and the list keeps only the five newest: 40 drops
        // out and -3 shows as 0.
        assertEquals(0, sleep.avgScore)
        assertEquals(listOf(50, 60, 70, 80, 0), sleep.data!!.recordList.map { it.score })
    }

    @Test
    fun pullToRefreshEndsOnceTheCardsArrive() {
        Backend.signIn("13800000244")
        val layout = openHome().requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        assertTrue(layout.autoRefresh())
        CoreTestSupport.await { !layout.isRefreshing }
    }

    @Test
    fun aNewerNoticeShowsOnTheNextVisitAndOpensItsPage() {
        Backend.signIn("13800000243")
        // the first visit only remembers the newest notice
        var home = openHome()
        CoreTestSupport.await { server.requests().any { it.contains("app/notice/getNoticeList") } }
        // Idling the looper 300 ms past now lets work posted after the notice answer run before
        // the bar is read.
        CoreTestSupport.idle(System.currentTimeMillis() + 300)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.notificationLayout).visibility)

        val notice = server.db().t("notices").insert(J.o("title", "春节放假安排", "content", "…",
            "createTime", "2026-12-10 09:00:00", "updateTime", 1796900000000))
        try {
            home = openHome()
            val bar = home.requireView().findViewById<View>(R.id.notificationLayout)
            CoreTestSupport.await { bar.visibility == View.VISIBLE }
            assertEquals("公告: 春节放假安排", home.requireView().findViewById<TextView>(R.id.notificationTv).text.toString())
            bar.performClick()
            assertNotNull(MainSupport.opened("com.cynelin.cosmetology.modular_mine.message.NoticeDetailActivity"))
        } finally {
            // Removing the notice even when an assertion fails keeps the notice list the same for
            // later tests.
            server.db().t("notices").remove(notice.get("id").asInt)
        }
    }
}
