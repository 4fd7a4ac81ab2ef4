/*
 * Checks device removal in the mine module's security centre against the backend's loginDevices
 * table. The test inserts two rows for the signed-in user: status 1 for the device in use and 0
 * for an offline one. It opens the security page directly, follows it to the device list, and
 * opens an info page for each device from the taps on their rows. It then asserts that only the
 * offline device offers removal, and that confirming the removal deletes that row while the other
 * one stays.
 */
package com.cynelin.cosmetology.mineplan

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_mine.equipment.EquipmentInfoActivity
import com.cynelin.cosmetology.modular_mine.equipment.EquipmentListActivity
import com.cynelin.cosmetology.modular_mine.info.SafeActivity
import com.cynelin.cosmetology.server.StandInServer
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The security centre's login devices. The list shows the user's devices; an offline one
 * is removed after a confirmation, the one in use can't be.
 */
@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    @Test
    fun anOfflineDeviceIsRemovedAndTheOneInUseIsKept() {
        val server = MinePlanSupport.start("13800001061")
        // The user's id from the backend's user record ties the inserted devices to this account.
        val uid = server.user("13800001061")!!.get("id").asInt
        val devices = server.db().t("loginDevices")
        // Inserts one device row and returns the id the table assigns, which is used at the end to
        // look the row up again.
        fun device(name: String, status: Int) = devices.insert(JsonObject().apply {
            addProperty("userId", uid); addProperty("deviceCode", name); addProperty("deviceName", name)
            addProperty("deviceType", "Android"); addProperty("loginAddress", ""); addProperty("status", status)
            // createTime comes from the current clock and is formatted the way the backend's rows
            // store it.
            addProperty("createTime", StandInServer.formatTime(System.currentTimeMillis()))
        }).get("id").asInt
        val inUse = device("在用手机", 1)
        val old = device("旧手机", 0)

        val safe = MinePlanSupport.launch<SafeActivity>(Intent(CoreTestSupport.app, SafeActivity::class.java)).get()
        // The security page masks the middle of the phone number and keeps the first three and
        // last four digits.
        assertEquals("138 **** 1061", safe.findViewById<TextView>(R.id.tvPhone).text.toString())
        val list = MinePlanSupport.launch<EquipmentListActivity>(
            MinePlanSupport.tapAndFollow(safe.findViewById(R.id.equipmentManagementTv))).get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        MinePlanSupport.await { Views.rows(rows).containsAll(listOf("在用手机", "旧手机")) }
        // laid out again first: a later answer may have re-bound the list since
        fun row(name: String): View = Views.rows(rows).let { (0 until rows.childCount).map { rows.getChildAt(it) }.first { Views.texts(it).contains(name) } }
        // Both rows are tapped on the list page first, and each intent is launched afterwards as a
        // separate page.
        val inUseIntent = MinePlanSupport.tapAndFollow(row("在用手机"))
        val oldIntent = MinePlanSupport.tapAndFollow(row("旧手机"))

        // the device in use: no removal is offered
        val current = MinePlanSupport.launch<EquipmentInfoActivity>(inUseIntent).get()
        val currentTip = current.findViewById<TextView>(R.id.tipTv)
        // This tip text appears only after the device's info has loaded, so the test waits on the
        // exact text.
        MinePlanSupport.await { currentTip.text.toString() == "使用中的设备无法移除" }
        currentTip.performClick()
        // Idling gives any dialog the tap might open a chance to be added, and none may appear.
        CoreTestSupport.idle()
        assertTrue(current.supportFragmentManager.fragments.none { it is DialogFragment })

        // the offline device: removed once confirmed
        val info = MinePlanSupport.launch<EquipmentInfoActivity>(oldIntent).get()
        val tip = info.findViewById<TextView>(R.id.tipTv)
        // the layout already reads "移除设备": wait for the loaded status instead
        MinePlanSupport.await { info.findViewById<TextView>(R.id.statusTv).text.toString() == "已离线" }
        // the loading dialog would show 300 ms after it was asked for, unless closed before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse("the loading dialog closes once the info is shown", ShadowDialog.getLatestDialog()?.isShowing == true)
        assertEquals("移除设备", tip.text.toString())
        tip.performClick()
        CoreTestSupport.idle()
        // The confirmation is the newest DialogFragment, and its 确定 text is clicked inside that
        // fragment's view.
        Views.clickText(info.supportFragmentManager.fragments.last { it is DialogFragment }.requireView(), "确定")
        MinePlanSupport.await { info.isFinishing }
        // The info page finishes after the removal request returns, showing this toast.
        assertEquals("已移除", ShadowToast.getTextOfLatestToast())
        // Only the offline row is gone from the table, and the row of the device in use remains.
        assertNull(devices.get(old))
        assertNotNull(devices.get(inUse))
    }
}
