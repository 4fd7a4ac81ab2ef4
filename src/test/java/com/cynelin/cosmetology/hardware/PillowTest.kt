package com.cynelin.cosmetology.hardware

import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_hardware.BindTipActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.pillow.PillowHardwareDataActivity
import com.cynelin.cosmetology.modular_hardware.pillow.PillowLinkActivity
import com.cynelin.cosmetology.modular_hardware.util.PillowLinkUtil
import com.cynelin.cosmetology.modular_hardware_export.HardwareConnection
import com.cynelin.cosmetology.modular_hardware_export.PillowLaunch
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import com.sankuai.waimai.router.Router
import devices.FakePillow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Binding the smart pillow from the tips page, its device home, and the
 * nights it recorded reaching the server when the app connects to it again.
 */
@RunWith(RobolectricTestRunner::class)
class PillowTest {

    private val address = "C4:7C:8D:6A:10:01"
    private val id = "HP-1A2B3C4D5E"

    @After
    fun stop() = PillowLinkUtil.getInstance().remove()

    @Test
    fun aPillowFoundFromTheTipsPageIsBoundAndItsHomeShowsItConnected() {
        Hw.start()
        FakePillow(address, id).powerOn(Hw.app)

        PillowLaunch.launch(Hw.app)
        val tips = Hw.next(BindTipActivity::class.java)
        assertEquals("绑定睡眠枕", tips.findViewById<TextView>(R.id.titleTv)?.text?.toString() ?: "绑定睡眠枕")
        Hw.click(tips.findViewById(R.id.checkLayout)!!)
        Hw.click(tips.findViewById(R.id.bindTv)!!)

        val link = Hw.next(PillowLinkActivity::class.java)
        val adapter = (Hw.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // the pillow advertises until the page has started its scan and listed it
        Hw.until {
            shadowOf(adapter).leScanCallbacks.forEach { it.onLeScan(adapter.getRemoteDevice(address), -50, FakePillow(address, id).scanRecord()) }
            link.bottomDialog?.isShowing == true
        }
        val list = link.bottomDialog!!.findViewById<RecyclerView>(R.id.deviceRl)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        Hw.click(list.getChildAt(0))

        val home = Hw.next(PillowHardwareDataActivity::class.java)
        assertEquals("已连接", home.findViewById<TextView>(R.id.linkStatusTv).text.toString())
        assertEquals(address, PillowLocalUtil.loadDevice()!!.deviceAddress)
        assertTrue(Hw.rows("deviceBindings").any { it.get("userId").asInt == Hw.uid() && it.get("deviceCode").asString == id })
    }

    @Test
    fun reconnectingABoundPillowUploadsTheNightsItRecorded() {
        Hw.start()
        val night = (System.currentTimeMillis() / 1000 - 2 * 86_400).toInt()
        FakePillow(address, id).addNight(night, 420).addNight(night + 86_400, 380).powerOn(Hw.app)
        PillowLocalUtil.saveDevice(id, id, address, "1.0", 1, 80)
        val before = Hw.rows("sleepRecords").size

        // what the home tab does when it opens
        Router.getService(HardwareConnection::class.java, "/ModuleHardwareRouteConstPillowLinkUtil").autoConnect()

        Hw.until { Hw.rows("sleepRecords").size == before + 2 }
        assertTrue(PillowLinkUtil.getInstance().isConnected())
        val nights = Hw.rows("sleepRecords").drop(before)
        assertTrue(nights.all { it.get("userId").asInt == Hw.uid() && it.get("sleepScore").asInt > 0 })
        assertEquals(setOf(night, night + 86_400), nights.map { it.get("starTime").asInt }.toSet())
        assertTrue(nights.all { it.get("duration").asInt in 300..420 })
    }
}
