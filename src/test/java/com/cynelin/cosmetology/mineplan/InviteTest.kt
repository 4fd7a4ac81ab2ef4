/*
 * Exercises the mine module's invite pages against the backend's tables: invites, rewardPool,
 * addresses and rewardPickups. The first test inserts one invite for the user, then reaches the
 * invite page from the Mine tab and claims a finished task into the pool. pickUp seeds a pool
 * prize and a default address, opens the invite page directly and follows the pool row to the
 * pick-up page. The two pick-up tests then submit either a free prize or one with freight, and
 * check the pickup status that the backend records. The help test opens the help page by route
 * with a type extra.
 */
package com.cynelin.cosmetology.mineplan

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_mine.help.HelpActivity
import com.cynelin.cosmetology.modular_mine.invite.InviteFriendsActivity
import com.cynelin.cosmetology.modular_mine.invite.PostOrderActivity
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Inviting friends from the "Mine" tab (the user's count and rank, a finished task's reward
 * claimed into the reward pool), picking a prize of the pool up to the default address (free, or
 * after paying its freight), and the help centre opened by its route.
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
        // The count comes from the single invite row inserted above, so it must read 1.
        MinePlanSupport.await { page.findViewById<TextView>(R.id.inviteTv).text.toString() == "1" }

        // the daily task page: its reward can be claimed now
        val tasks = Views.all(page.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.recordRl }
        // The claim button's text shows once the task counts as done.
        MinePlanSupport.await { Views.rows(tasks).contains("领取") }
        // The first task row is the one whose button gets tapped.
        val row = tasks.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<TextView>(R.id.PostTv).performClick()
        // A claim adds exactly one pool row for this user.
        MinePlanSupport.await { server.db().t("rewardPool").count { it.get("userId").asInt == uid } == 1 }
        // the claimed task can't be claimed again
        MinePlanSupport.await { !tasks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.PostTv).isEnabled }
    }

    /** The pick-up page of a prize ([itemId]) in the pool of [phone], who has a default address. */
    private fun pickUp(phone: String, itemId: Int): PostOrderActivity {
        // Gives the user one unit of itemId in the reward pool, plus an approved address that the
        // pick-up page shows as the default.
        val uid = Backend.server.user(phone)!!.get("id").asInt
        Backend.server.db().t("rewardPool").insert(JsonObject().apply { addProperty("userId", uid); addProperty("itemId", itemId); addProperty("itemNum", 1) })
        Backend.server.db().t("addresses").insert(JsonObject().apply {
            addProperty("userId", uid); addProperty("receiver", "王小二"); addProperty("receiverMobile", "16612345678")
            addProperty("provinceName", "广东省"); addProperty("cityName", "深圳市"); addProperty("areaName", "南山区")
            addProperty("detailAddress", "幸福路8号"); addProperty("isApprove", true)
        })
        // Opens the invite page directly, without going through the Mine tab, because only its
        // pool list is needed.
        val page = MinePlanSupport.launch<InviteFriendsActivity>(android.content.Intent(CoreTestSupport.app, InviteFriendsActivity::class.java)).get()
        val pool = page.findViewById<RecyclerView>(R.id.jackpotRl)
        MinePlanSupport.await { Views.rows(pool).isNotEmpty() }
        // The first pool row's button starts the pick-up page for the seeded prize.
        val intent = MinePlanSupport.tapAndFollow(pool.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.PostTv))
        MinePlanSupport.assertStarted(intent, PostOrderActivity::class.java)
        return MinePlanSupport.launch<PostOrderActivity>(intent).get()
    }

    @Test
    fun aFreePrizeIsPickedUpToTheDefaultAddress() {
        val server = MinePlanSupport.start("13800001053")
        val uid = server.user("13800001053")!!.get("id").asInt
        // Item 1 carries no freight, so its freight text starts with ￥0.
        val order = pickUp("13800001053", 1)
        MinePlanSupport.await { order.findViewById<TextView>(R.id.freightTv).text.startsWith("￥0") }
        assertEquals("王小二", order.findViewById<TextView>(R.id.addressNameTv).text.toString())

        // With nothing to pay, submitting records the pickup straight away.
        CoreTestSupport.touch(order.findViewById(R.id.submitTv))
        MinePlanSupport.await { order.isFinishing }
        assertEquals("提货成功", ShadowToast.getTextOfLatestToast())
        // waiting for delivery
        assertEquals(1, server.db().t("rewardPickups").first { it.get("userId").asInt == uid }.get("status").asInt)
        // The pickup uses up the single unit, which leaves itemNum at 0.
        assertEquals(0, server.db().t("rewardPool").first { it.get("userId").asInt == uid }.get("itemNum").asInt)
    }

    @Test
    fun aPrizeWithFreightIsPaidForFirst() {
        val server = MinePlanSupport.start("13800001054")
        val uid = server.user("13800001054")!!.get("id").asInt
        val order = pickUp("13800001054", 2)
        // Item 2 shows a freight of ￥12, so submitting goes through payment first.
        MinePlanSupport.await { order.findViewById<TextView>(R.id.freightTv).text.startsWith("￥12") }

        CoreTestSupport.touch(order.findViewById(R.id.submitTv))
        MinePlanSupport.await { order.isFinishing }
        // the Alipay stand-in leaves it unpaid
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast())
        // The last request that names sendPayReward must end with app/alipay/sendPayReward, which
        // shows that the payment path was taken.
        assertTrue(server.requests().last { it.contains("sendPayReward") }.endsWith("app/alipay/sendPayReward"))
        // While unpaid, the pickup row stays at status 0, compared with 1 for a free prize.
        assertEquals(0, server.db().t("rewardPickups").first { it.get("userId").asInt == uid }.get("status").asInt)
    }

    @Test
    fun helpCentreShowsTheScaleQuestions() {
        MinePlanSupport.start("13800001052")
        // The type extra of 2 selects the scale questions, which are read below from the
        // help_fat_type array.
        RouterLaunch.openWithExtras(CoreTestSupport.app, "/ModuleMineRouteConstHelpActivity", android.os.Bundle().apply { putInt("type", 2) })
        val intent = CoreTestSupport.nextStarted()!!
        MinePlanSupport.assertStarted(intent, HelpActivity::class.java)
        val help = MinePlanSupport.launch<HelpActivity>(intent).get()
        val questions = help.resources.getStringArray(R.array.help_fat_type)
        // Only the first question is checked, and it is compared with its resource string so the
        // test follows the array.
        assertTrue(Views.rows(help.findViewById(R.id.fatRl)).contains(questions[0]))
        // The pillow question section must stay hidden for this type.
        assertEquals(false, help.findViewById<android.view.View>(R.id.pillowQuestionLayout).isShown)
    }
}
