package com.cynelin.cosmetology.hardware

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.AddFamilyActivity
import com.cynelin.cosmetology.modular_hardware.family.AddFamilySuccessActivity
import com.cynelin.cosmetology.modular_hardware.family.FamilyDetailActivity
import com.cynelin.cosmetology.modular_hardware.family.FamilyListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Adding a family member by phone number (the member confirms with the SMS code) and
 * opening the member's reports from the family list.
 */
@RunWith(RobolectricTestRunner::class)
class FamilyTest {

    @Test
    fun aMemberAddedByPhoneIsListedAndOpensTheirReports() {
        Hw.start()
        val phone = "13800000003"
        RouterLaunch.open(Hw.app, "/ModuleHardwareRouteConstFamilyListActivity")
        val list = Hw.next(FamilyListActivity::class.java)
        val members = list.findViewById<RecyclerView>(R.id.memberRv)
        Hw.until { members.adapter != null }
        // This is the row count before adding. The new member is expected at this index once the
        // list refreshes.
        val before = members.adapter!!.itemCount

        Hw.click(list.findViewById(R.id.addPhoneTv))
        val add = Hw.next(AddFamilyActivity::class.java)
        add.findViewById<EditText>(R.id.phoneEt).setText(phone)
        Hw.click(add.findViewById(R.id.nextTv))

        val confirm = Hw.next(AddFamilySuccessActivity::class.java)
        assertEquals("护肤达人Lily", confirm.findViewById<TextView>(R.id.nickTv).text.toString())
        confirm.findViewById<EditText>(R.id.codeEt).setText(Hw.server.lastSmsCode(phone))
        Hw.click(confirm.findViewById(R.id.confirmTv))
        Hw.until { confirm.isFinishing }

        Hw.until { members.adapter!!.itemCount == before + 1 }
        // The newest family row must name the signed-in user as its owner.
        val member = Hw.rows("family").last()
        assertEquals(Hw.uid(), member.get("userId").asInt)
        Hw.click(Hw.laidOut(members).getChildAt(before))
        val detail = Hw.next(FamilyDetailActivity::class.java)
        Hw.until { Hw.server.requests().last().contains("app/familyUser/familyUserReport") }
        // once the reports are shown, no loading dialog stays up over them
        Hw.until { detail.mViewModel.familyReportBean.value != null }
        // the dialog comes up 300 ms after it is asked for
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // loadingDialog is private in BaseActivity, so it is read by reflection on the declaring
        // class from the detail page.
        val loading = com.cynelin.cosmetology.modular_base.base.BaseActivity::class.java.getDeclaredField("loadingDialog")
            .apply { isAccessible = true }.get(detail) as android.app.Dialog
        assertFalse(loading.isShowing)
        // familyData is JSON text in the intent, so it is parsed to compare its familyId with the
        // stored row's id.
        assertEquals(member.get("id").asInt, detail.intent.getStringExtra("familyData")!!.let {
            com.google.gson.JsonParser.parseString(it).asJsonObject.get("familyId").asInt
        })
    }
}
