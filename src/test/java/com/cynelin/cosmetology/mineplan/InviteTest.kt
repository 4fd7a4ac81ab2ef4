package com.cynelin.cosmetology.mineplan

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_mine.help.HelpActivity
import com.cynelin.cosmetology.modular_mine.invite.InviteFriendsActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Jobs: inviting friends from the "Mine" tab (the user's count and rank, a finished task's reward
 * claimed into the reward pool) and the help centre opened by its route.
 */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    @Test
    fun invitesCountAndAFinishedTaskIsClaimedIntoThePool() {
        val server = MinePlanSupport.start("13800001051")
        val uid = server.user("13800001051")!!.get("id").asInt
        // a friend registered today with this user's invitation
        server.db().t("invites").insert(JsonObject().apply {
            addProperty("inviterId", uid); addProperty("nick", "新朋友"); addProperty("picture", "")
            addProperty("createTime", com.cynelin.cosmetology.server.StandInServer.formatTime(System.currentTimeMillis()))
        })
        val (_, tab) = MinePlanSupport.mineTab()
        val intent = MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.inviteLayout))
        MinePlanSupport.assertStarted(intent, InviteFriendsActivity::class.java)
        val page = MinePlanSupport.launch<InviteFriendsActivity>(intent).get()
        MinePlanSupport.await { page.findViewById<TextView>(R.id.inviteTv).text.toString() == "1" }

        // the daily task page: its reward can be claimed now
        val tasks = Views.all(page.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.recordRl }
        MinePlanSupport.await { Views.rows(tasks).contains("领取") }
        val row = tasks.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<TextView>(R.id.PostTv).performClick()
        MinePlanSupport.await { server.db().t("rewardPool").count { it.get("userId").asInt == uid } == 1 }
        // the claimed task can't be claimed again
        MinePlanSupport.await { !tasks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.PostTv).isEnabled }
    }

    @Test
    fun helpCentreShowsTheScaleQuestions() {
        MinePlanSupport.start("13800001052")
        RouterLaunch.openWithExtras(CoreTestSupport.app, "/ModuleMineRouteConstHelpActivity", android.os.Bundle().apply { putInt("type", 2) })
        val intent = CoreTestSupport.nextStarted()!!
        MinePlanSupport.assertStarted(intent, HelpActivity::class.java)
        val help = MinePlanSupport.launch<HelpActivity>(intent).get()
        val questions = help.resources.getStringArray(R.array.help_fat_type)
        assertTrue(Views.rows(help.findViewById(R.id.fatRl)).contains(questions[0]))
        assertEquals(false, help.findViewById<android.view.View>(R.id.pillowQuestionLayout).isShown)
    }
}
