package com.cynelin.cosmetology.mineplan

import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_mine.message.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The "Mine" tab the main shell shows. It loads the user's profile, the unread messages and
 * the order counts from the server; a visit to the message centre clears the unread badge.
 */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Test
    fun mineTabShowsTheProfileAndTheUnreadCount() {
        val server = MinePlanSupport.start("13800001001", "小周")
        // the messages to everybody are all unread for a new user
        val unread = server.db().t("messages").count { it.get("userId").asInt == 0 }
        val (_, tab) = MinePlanSupport.mineTab()
        val view = tab.requireView()
        MinePlanSupport.await { view.findViewById<TextView>(R.id.tvUsername).text == "小周" }
        MinePlanSupport.await { view.findViewById<TextView>(R.id.unRead).isShown }
        assertEquals("$unread", view.findViewById<TextView>(R.id.unRead).text.toString())
        assertEquals(false, view.findViewById<TextView>(R.id.waitPayNumTv).isShown)
    }

    @Test
    fun aVisitToTheMessageCentreClearsTheBadge() {
        val server = MinePlanSupport.start("13800001002")
        val uid = server.user("13800001002")!!.get("id").asInt
        val messages = server.db().t("messages").count { it.get("userId").asInt == 0 }
        val (_, tab) = MinePlanSupport.mineTab()
        val badge = tab.requireView().findViewById<TextView>(R.id.unRead)
        MinePlanSupport.await { badge.isShown }

        CoreTestSupport.touch(tab.requireView().findViewById(R.id.iv_mine_notice))
        MinePlanSupport.host.pause()
        val centre = MinePlanSupport.launch<MessageActivity>(CoreTestSupport.nextStarted()!!)
        MinePlanSupport.await { server.db().t("messageReads").count { it.get("userId").asInt == uid } == messages }
        centre.pause()
        MinePlanSupport.host.resume()
        MinePlanSupport.await { !badge.isShown }
    }
}
