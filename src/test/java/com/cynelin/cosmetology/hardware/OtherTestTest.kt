package com.cynelin.cosmetology.hardware

import android.widget.EditText
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_hardware.HelperPhoneActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.FatHelpOtherTestActivity
import com.cynelin.cosmetology.modular_hardware.fat.FatHelpOtherTestingActivity
import com.cynelin.cosmetology.modular_hardware.fat.FatReportForOtherActivity
import com.cynelin.cosmetology.modular_hardware.util.OtherTestUtil
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Measuring someone else on the user's scale, from the phone number to that person's
 * report; the weighing becomes their record, not the user's.
 */
@RunWith(RobolectricTestRunner::class)
class OtherTestTest {

    @After
    fun stop() {
        OtherTestUtil.setForOther(false)
        FatLinkUtil.instance.removeDevice()
    }

    @Test
    fun aWeighingForAnotherPersonBecomesTheirReport() {
        Hw.start()
        val scale = Hw.boundScale().first
        val ownBefore = Hw.rows("bodyRecords").size

        RouterLaunch.open(Hw.app, "/ModuleHardwareRouteConstHelperPhoneActivity")
        val phone = Hw.next(HelperPhoneActivity::class.java)
        phone.findViewById<EditText>(R.id.userPhoneEt).setText("13800000003")
        Hw.click(phone.findViewById(R.id.addTv))

        val form = Hw.next(FatHelpOtherTestActivity::class.java)
        Hw.until { form.findViewById<TextView>(R.id.beginTestTv).isEnabled }
        assertEquals("160", form.findViewById<TextView>(R.id.tvHeight).text.toString())
        Hw.click(form.findViewById(R.id.beginTestTv))

        Hw.next(FatHelpOtherTestingActivity::class.java)
        scale.weigh(49.3, 560.0, System.currentTimeMillis() / 1000 + 2)
        scale.advertise()

        val report = Hw.next(FatReportForOtherActivity::class.java)
        val record = Hw.rows("otherBodyRecords").last()
        assertEquals(report.intent.getIntExtra("reportId", 0), record.get("id").asInt)
        assertEquals(49.3, record.get("weight").asDouble, 0.01)
        assertTrue(record.get("bodyFatratio").asDouble > 0)
        assertEquals(ownBefore, Hw.rows("bodyRecords").size)
        val other = Hw.rows("others").single { it.get("id").asInt == record.get("recordOthersId").asInt }
        assertEquals("13800000003", other.get("mobile").asString)
        assertEquals(160.0, record.get("height").asDouble, 0.01)
        // the report page shows the weighing, not zeros
        val page = report.currentFragment.requireView()
        Hw.until { page.findViewById<TextView>(R.id.tvNowWight).text.toString() == "49.3" }
    }
}
