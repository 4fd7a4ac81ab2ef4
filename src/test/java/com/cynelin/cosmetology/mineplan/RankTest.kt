/*
 * Seeds four inviting users into the server's invites table, opens the invitation ranking on its
 * first tab and checks how places are drawn. The seeded counts put these users ahead of the seed's
 * own inviters, so the first and fourth ranked rows are known in advance. A row's look depends on
 * its place: the first three show the rankIm medal with the count in rankNumbTv, and later places
 * hide the medal and show the place in rankTv and the count in timeTv.
 */
package com.cynelin.cosmetology.mineplan

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.modular_mine.invite.InvitationRankActivity
import com.cynelin.cosmetology.server.StandInServer
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The invite ranking: the first three places show a medal and their count, later places their
 * number and count.
 */
@RunWith(RobolectricTestRunner::class)
class RankTest {

    @Test
    fun topThreeGetAMedalAndTheRestTheirPlace() {
        val server = MinePlanSupport.start("13800001061")
        // four more users who invited 5, 4, 3 and 2 friends, ahead of the seed's inviters
        (1..4).forEach { n ->
            val uid = server.seedUser("1380000107$n", "123456a", "邀请者$n").get("id").asInt
            // repeat(6 - n) gives the counts from the comment above: n = 1 gives 5 invites, and n
            // = 4 gives 2.
            repeat(6 - n) {
                // Invites are inserted straight into the table with the current time, so any time
                // window on the ranking takes them in.
                server.db().t("invites").insert(JsonObject().apply {
                    addProperty("inviterId", uid); addProperty("nick", "友$it"); addProperty("picture", "")
                    addProperty("createTime", StandInServer.formatTime(System.currentTimeMillis()))
                })
            }
        }
        // currentItem 0 chooses the ranking's first tab.
        val page = MinePlanSupport.launch<InvitationRankActivity>(
            android.content.Intent(com.cynelin.cosmetology.core.CoreTestSupport.app, InvitationRankActivity::class.java).putExtra("currentItem", 0)
        ).get()
        val list = Views.all(page.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.recyclerView }
        // The user with the fewest invites, 2, showing is the sign that all four rows are in.
        MinePlanSupport.await { Views.rows(list).contains("邀请者4") }
        // Layout positions start with the first place at 1, so row(4) is fourth place.
        fun row(place: Int) = list.findViewHolderForLayoutPosition(place)!!.itemView
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.rankIm).visibility)
        // First place is the user with 5 invites; with the medal shown, the count goes in
        // rankNumbTv.
        assertEquals("5", row(1).findViewById<TextView>(R.id.rankNumbTv).text.toString())
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.rankTv).visibility)
        assertEquals(View.GONE, row(4).findViewById<View>(R.id.rankIm).visibility)
        assertEquals("4", row(4).findViewById<TextView>(R.id.rankTv).text.toString())
        // Fourth place shows its number in rankTv and the 2 invites in timeTv.
        assertEquals("2", row(4).findViewById<TextView>(R.id.timeTv).text.toString())
    }
}
