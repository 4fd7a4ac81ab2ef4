package com.cynelin.cosmetology.mineplan

import android.widget.TextView
import com.cynelin.cosmetology.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job: the "Mine" tab the main shell shows. It loads the user's profile, the unread messages and
 * the order counts from the server.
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
}
