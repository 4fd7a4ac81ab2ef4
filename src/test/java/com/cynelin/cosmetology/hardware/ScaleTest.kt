package com.cynelin.cosmetology.hardware

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_hardware.BindTipActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.FatHardwareDataActivity
import com.cynelin.cosmetology.modular_hardware.fat.FatLinkActivity
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.FatLaunch
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.calrovia.ble.bean.LsDeviceInfo
import com.calrovia.ble.bean.constant.BroadcastType
import com.calrovia.ble.bean.constant.DeviceType
import com.jeremyliao.liveeventbus.LiveEventBus
import devices.FakeScale
import g.g.a.d
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Jobs 1, 4 and 24: binding a body-fat scale from the tips page, then its device home.
 */
@RunWith(RobolectricTestRunner::class)
class ScaleTest {

    @After
    fun stop() {
        FatLinkUtil.instance.removeDevice()
        FatLinkUtil.instance.removeFromCache(FatLinkUtil.instance.popFatData())
    }

    @Test
    fun aScaleFoundFromTheTipsPageIsPairedBoundAndShownConnected() {
        Hw.start()
        val scale = FakeScale("C8:B2:1E:44:10:01", "LS212-B", "4A1B2C3D", 0x02)
        scale.powerOn(Hw.app)

        FatLaunch.launch(Hw.app)
        val tips = Hw.next(BindTipActivity::class.java)
        assertTrue(!tips.findViewById<TextView>(R.id.bindTv).isEnabled)
        Hw.click(tips.findViewById(R.id.checkLayout))
        Hw.click(tips.findViewById(R.id.bindTv))

        val link = Hw.next(FatLinkActivity::class.java)
        // the scale advertises until the page's scan has found it
        Hw.until { scale.advertise(); (link.bottomDialog?.findViewById<RecyclerView>(R.id.deviceRl)?.adapter?.itemCount ?: 0) > 0 }
        val list = link.bottomDialog!!.findViewById<RecyclerView>(R.id.deviceRl)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        Hw.click(list.getChildAt(0))

        val home = Hw.next(FatHardwareDataActivity::class.java)
        assertTrue(scale.bound)
        assertEquals("4A1B2C3D", FatDeviceStorage.load()!!.broadcastID)
        assertTrue(FatLinkUtil.instance.isConnected())
        assertTrue(Hw.rows("deviceBindings").any { it.get("userId").asInt == Hw.uid() && it.get("deviceCode").asString == "4A1B2C3D" })
        assertNotNull(home.findViewById(R.id.disconnectTv))
    }

    @Test
    fun aLiveWeighingIsComputedAndUploadedWhileOneFromBeforeWaitsToBeClaimed() {
        Hw.start()
        val scale = Hw.boundScale()
        val now = System.currentTimeMillis() / 1000
        scale.weigh(60.0, 480.0, now - 3600)
        scale.weigh(70.4, 512.5, now + 2)
        val uploaded = CopyOnWriteArrayList<String>()
        LiveEventBus.get("EVENT_UPLOAD_FAT", String::class.java).observeForever { uploaded.add(it) }
        scale.advertise()

        Hw.until { uploaded.isNotEmpty() }
        val record = Hw.rows("bodyRecords").single { it.get("id").asString == uploaded[0] }
        assertEquals(Hw.uid(), record.get("userId").asInt)
        assertEquals(70.4, record.get("weight").asDouble, 0.01)
        assertEquals(1, record.get("dataStatus").asInt)
        assertTrue(record.get("bodyFatratio").asDouble > 0)
        assertEquals(false, record.get("isWeightReport").asBoolean)
        assertEquals(listOf(60.0), FatLinkUtil.instance.popFatData().map { it.e })
    }
}
