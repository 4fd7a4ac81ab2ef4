/*
 * Saves two weighings through the Koin FatDataSaver, opens the report page by router path and
 * follows its claim entry to the claim page. There it selects the first pending weighing and
 * assigns it to the first user offered in the distribution dialog. The test then checks that the
 * claim page finished with result 10001 and that exactly one new body record belongs to the
 * signed-in user with that weight. It also checks that only the other weighing is still pending.
 * After each test, clear pops whatever is still pending so weighings do not carry over.
 */
package com.cynelin.cosmetology.hardware

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.ble.bean.WeightData_A3
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.FatClaimActivity
import com.cynelin.cosmetology.modular_hardware.fat.FatUnprocessedDataFragment
import com.cynelin.cosmetology.modular_hardware.fat.FatReportActivity
import com.cynelin.cosmetology.modular_hardware_export.FatDataSaver
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Weighings the scale kept while the phone was away wait on the report page until the user
 * claims them, gives them to a family member or ignores them.
 */
@RunWith(RobolectricTestRunner::class)
class ClaimTest {

    @After
    fun clear() = FatLinkUtil.instance.removeFromCache(FatLinkUtil.instance.popFatData())

    /**
     * utc is in Unix seconds, so minutesAgo is converted with * 60. The two weighings below are 90
     * and 60 minutes old.
     */
    private fun weighing(kg: Double, ohms: Double, minutesAgo: Int) = WeightData_A3().apply {
        weight = kg
        impedance = ohms
        utc = System.currentTimeMillis() / 1000 - minutesAgo * 60
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so the RecyclerView binds its rows. Without a
     * layout pass, getChildAt would have no children to return.
     */
    private fun list(root: View, id: Int): RecyclerView = root.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun aWaitingWeighingClaimedFromTheReportPageBecomesTheUsersRecord() {
        Hw.start()
        val saver = GlobalContext.get().koin.get<FatDataSaver>()
        saver.save(weighing(58.2, 500.0, 90))
        // This 80 kg weighing with 0.0 impedance is the one expected to remain pending at the end.
        saver.save(weighing(80.0, 0.0, 60))

        // These are the ids before the claim; afterwards the new record is the single row whose id
        // is not in this list.
        val before = Hw.rows("bodyRecords").map { it.get("id").asInt }
        RouterLaunch.open(Hw.app, "/ModuleHardwareRouteConstFatReportActivity")
        val report = Hw.next(FatReportActivity::class.java)
        val claimEntry = report.findViewById<View>(R.id.newWeightDataLayout)
        assertEquals(View.VISIBLE, claimEntry.visibility)
        Hw.click(claimEntry)

        val claim = Hw.next(FatClaimActivity::class.java)
        val page = claim.supportFragmentManager.fragments.first { it is FatUnprocessedDataFragment }.requireView()
        val pending = list(page, R.id.unprocessRl)
        assertEquals(2, pending.adapter!!.itemCount)
        Hw.click(pending.getChildAt(0))
        Hw.click(page.findViewById(R.id.distributionTv))

        val dialog = ShadowDialog.getLatestDialog()
        val users = dialog.findViewById<RecyclerView>(R.id.distributionRl)
        // The dialog's user list fills asynchronously, so the test waits for rows before laying it
        // out and tapping the first one.
        Hw.until { users.adapter!!.itemCount > 0 }
        Hw.click(list(users.rootView, R.id.distributionRl).getChildAt(0))
        Hw.click(dialog.findViewById(R.id.confirmTv))

        Hw.until { claim.isFinishing }
        assertEquals(10001, shadowOf(claim).resultCode)
        val record = Hw.rows("bodyRecords").single { it.get("id").asInt !in before }
        assertEquals(Hw.uid(), record.get("userId").asInt)
        assertEquals(58.2, record.get("weight").asDouble, 0.01)
        assertEquals(1, record.get("dataStatus").asInt)
        // bodyFatratio must be above zero for the claimed weighing, which was saved with an
        // impedance of 500.
        assertTrue(record.get("bodyFatratio").asDouble > 0)
        assertEquals(listOf(80.0), FatLinkUtil.instance.popFatData().map { it.weight })
    }
}
