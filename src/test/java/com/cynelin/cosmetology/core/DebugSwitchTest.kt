/*
 * Covers the debug screen's API address switch from typing to use. The test types the
 * StandInServer's base URL into the address sheet, saves it and checks BASE_URL in MMKV. It then
 * signs in and calls SplashRepository.getBanner through Koin, and the server's request log shows
 * that the call went to the saved address. Backend.use() is not called, so the address comes only
 * from what the screen saved.
 */
package com.cynelin.cosmetology.core

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.SplashRepository
import com.cynelin.cosmetology.modular_debug.debug.DebugConfigActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The hidden server switch. A typed API address is saved to MMKV and the app's requests
 * then go there.
 */
@RunWith(RobolectricTestRunner::class)
class DebugSwitchTest {

    @Test
    fun typedAddressIsSavedAndUsed() {
        val server = Backend.server
        // Clears session cookies left by earlier tests in this JVM, so the sign-in below is the
        // only session.
        com.cynelin.cosmetology.modular_base.net.ApiRetrofitClient.cookieJar.clear()
        val screen = Robolectric.buildActivity(DebugConfigActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // long press on the name of row 1 (apiUrl) opens the address input
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.nameTv).performLongClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.urlEt).setText(server.baseUrl())
        sheet.findViewById<Button>(R.id.saveBtn).performClick()
        // Both the sheet's save and the screen's save happen before BASE_URL is read.
        screen.findViewById<View>(R.id.saveTv).performClick()
        assertEquals(server.baseUrl(), MMKV.defaultMMKV().decodeString("BASE_URL"))

        Backend.signIn("13800000104")
        // Only requests after this count are checked, so traffic from earlier tests cannot satisfy
        // the assertion.
        val before = server.requests().size
        val answer = runBlocking { GlobalContext.get().koin.get<SplashRepository>().getBanner() }
        assertTrue(answer.success)
        assertTrue(server.requests().drop(before).any { it.endsWith("/v1/app/community/getCommunityHeadBanner") })
    }
}
