/*
 * Seeds a fresh user with one body record and one sleep record, both dated an hour ago. It then
 * starts MainActivity, waits for the home fragment to hold a risk report id and taps the
 * health-risk entry. On the risk page, the test checks that the risk layout is visible, that the
 * fat score reads 55 and that each problem row's status reads 高. A fresh phone keeps earlier
 * tests' records out of this user's week.
 */
package com.cynelin.cosmetology.hardware

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.healthrisk.HealthRiskAlertV2Activity
import com.cynelin.cosmetology.modular_main.HomeFragment
import com.cynelin.cosmetology.modular_main.MainActivity
import com.cynelin.cosmetology.server.J
import com.cynelin.cosmetology.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The health-risk entry on the home tab opens the week's risk report, with each risk's level.
 */
@RunWith(RobolectricTestRunner::class)
class HealthRiskTest {

    @Test
    fun theHomeRiskEntryOpensTheWeeksReport() {
        val server = Hw.start(Hw.freshPhone())
        // a weighing this week with a high BMI and a low score, and a night scoring 35
        server.db().t("bodyRecords").insert(J.o("userId", Hw.uid(), "familyUserId", 0, "weight", 80.0, "bmi", 31.2,
            "bodyScore", 55, "createTime", StandInServer.formatTime(System.currentTimeMillis() - 3_600_000)))
        // The sleep record gets the same one-hour-old time, written with StandInServer.formatTime
        // as the createTime text the server stores.
        server.db().t("sleepRecords").insert(J.o("userId", Hw.uid(), "familyUserId", 0, "sleepScore", 35,
            "createTime", StandInServer.formatTime(System.currentTimeMillis() - 3_600_000)))

        // MainActivity is built directly from an explicit intent, not reached through the splash.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Hw.app, MainActivity::class.java)).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // riskReportId is filled only after the home tab's data arrives, so the tap waits for it.
        Hw.until { home.riskReportId != null }
        CoreTestSupport.touch(home.requireView().findViewById(com.cynelin.cosmetology.modular_main.R.id.healthRiskAlertTv))

        val risk = Hw.next(HealthRiskAlertV2Activity::class.java)
        // riskDetail arrives asynchronously, and the views are read only after it is set.
        Hw.until { risk.riskDetail != null }
        assertEquals(View.VISIBLE, risk.findViewById<View>(R.id.hasRiskLayout).visibility)
        assertEquals("55", risk.findViewById<TextView>(R.id.fatScoreTv).text.toString())
        val problems = Hw.laidOut(risk.findViewById(R.id.problemRl))
        // Two rows are expected, both 高. The list comes from the laid-out children, so laidOut has
        // to bind every row for the count to hold.
        assertEquals(listOf("高", "高"), (0 until problems.childCount).map { problems.getChildAt(it).findViewById<TextView>(R.id.statusTv).text.toString() })
    }
}
