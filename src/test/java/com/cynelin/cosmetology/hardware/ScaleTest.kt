package com.cynelin.cosmetology.hardware

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.cynelin.cosmetology.modular_mine.help.HelpActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Binding a body-fat scale from the tips page, then its device home and its help.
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
        val (scale, home) = Hw.boundScale()
        assertTrue(scale.bound)
        assertEquals("4A1B2C3D", FatDeviceStorage.load()!!.broadcastID)
        assertTrue(FatLinkUtil.instance.isConnected())
        assertTrue(Hw.rows("deviceBindings").any { it.get("userId").asInt == Hw.uid() && it.get("deviceCode").asString == "4A1B2C3D" })
        assertNotNull(home.findViewById(R.id.disconnectTv))
    }

    @Test
    fun aLiveWeighingAfterPairingIsComputedAndUploadedWhileOneFromBeforeWaitsToBeClaimed() {
        Hw.start()
        val scale = Hw.boundScale().first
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
        assertEquals(listOf(60.0), FatLinkUtil.instance.popFatData().map { it.weight })
    }

    @Test
    fun theScalesHelpListsTheScalesQuestions() {
        Hw.start()
        val home = Hw.boundScale().second
        CoreTestSupport.touch(home.findViewById(R.id.helpLayout))
        val help = Hw.next(HelpActivity::class.java)
        val shown = listOf(R.id.fatQuestionLayout to R.id.fatRl, R.id.pillowQuestionLayout to R.id.pillowRl)
            .filter { help.findViewById<View>(it.first).visibility == View.VISIBLE }
            .map { Hw.laidOut(help.findViewById<RecyclerView>(it.second)).getChildAt(0).findViewById<TextView>(R.id.list_item_genre_name).text.toString() }
        assertEquals(listOf("体脂秤无法连接怎么办？"), shown)
    }
}
