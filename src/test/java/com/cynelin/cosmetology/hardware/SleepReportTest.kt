package com.cynelin.cosmetology.hardware

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.pillow.PillowReportActivity
import com.cynelin.cosmetology.modular_hardware.pillow.ReportCompareActivity
import com.cynelin.cosmetology.modular_hardware.pillow.ReportListActivity
import com.cynelin.cosmetology.modular_hardware.pillow.SleepDescActivity
import com.cynelin.cosmetology.modular_hardware.pillow.SleepProblemActivity
import com.cynelin.cosmetology.modular_hardware.pillow.SleepWeekReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sleep report of the newest synced night with its problems explained,
 * the weekly report, and two nights compared.
 */
@RunWith(RobolectricTestRunner::class)
class SleepReportTest {

    /** The page shown. */
    private fun PillowReportActivity.page(): View {
        val pager = findViewById<ViewPager2>(R.id.viewPager)
        Hw.until { fragmentAdapter?.getFragment(pager.currentItem)?.view != null }
        return fragmentAdapter!!.getFragment(pager.currentItem)!!.requireView()
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    private fun openReport(): PillowReportActivity {
        RouterLaunch.open(Hw.app, "/ModuleHardwareRouteConstPillowReportActivity")
        return Hw.next(PillowReportActivity::class.java)
    }

    @Test
    fun theNewestNightsReportShowsItsScoreAndExplainsItsProblems() {
        Hw.start(Hw.freshPhone())
        val newest = Hw.syncedNights(360, 420).first()
        val report = openReport()
        val page = report.page()
        val score = page.findViewById<TextView>(R.id.scoreTv)
        Hw.until { score.text.toString() == newest.get("sleepScore").asString }
        assertTrue(Hw.rows("sleepRecords").single { it.get("id") == newest.get("id") }.get("isView").asBoolean)

        Hw.click(score)
        val problems = Hw.next(SleepProblemActivity::class.java)
        val list = Hw.laidOut(problems.findViewById<RecyclerView>(R.id.recyclerView))
        assertTrue(list.adapter!!.itemCount > 0)
        Hw.click(list.getChildAt(0))
        val desc = Hw.next(SleepDescActivity::class.java)
        val type = desc.intent.getIntExtra("questionType", 0)
        val word = Hw.rows("sleepWords").single { it.get("questionType").asInt == type }
        val content = desc.findViewById<TextView>(R.id.contentTv)
        Hw.until { content.text.startsWith(word.get("description").asString) }
    }

    @Test
    fun theWeeklyReportCountsTheNightsOfTheWeek() {
        Hw.start(Hw.freshPhone())
        Hw.syncedNights(400)
        val report = openReport()
        report.page()
        Hw.click(report.window.decorView.withText("周报")!!.parent as View)
        val week = Hw.next(SleepWeekReportActivity::class.java)
        val average = week.findViewById<TextView>(R.id.overAllScore)
        // the layout's own text is "0" until the week arrives
        Hw.until { (average.text.toString().toIntOrNull() ?: 0) > 0 }
    }

    @Test
    fun twoNightsPickedFromTheListAreComparedSideBySide() {
        Hw.start(Hw.freshPhone())
        val nights = Hw.syncedNights(360, 420)
        val report = openReport()
        report.page()
        Hw.click(report.findViewById(R.id.shareLayout))
        val pick = Hw.next(ReportListActivity::class.java)
        val list = pick.findViewById<RecyclerView>(R.id.recyclerView)
        Hw.until { (list.adapter?.itemCount ?: 0) >= 2 }
        Hw.laidOut(list)
        Hw.click(list.getChildAt(0))
        Hw.click(list.getChildAt(1))
        Hw.click(pick.window.decorView.withText("对比")!!)

        val compare = Hw.next(ReportCompareActivity::class.java)
        assertEquals(nights.map { it.get("id").asInt }.toSet(), compare.intent.getIntArrayExtra("compareList")!!.toSet())
        val rows = compare.findViewById<RecyclerView>(R.id.recyclerView)
        Hw.until { (rows.adapter?.itemCount ?: 0) > 1 }
    }
}
