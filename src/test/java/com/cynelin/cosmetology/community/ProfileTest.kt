/*
 * Drives the community profile page under Robolectric against the StandInServer that
 * Community.start() returns, checking both what the page shows and what reaches the server.
 * openProfile opens the page through the router the way the app does, then builds the activity
 * from the intent the router started, so a wrong route target fails at the class-name check.
 * follows reads the server's records directly to see a follow arrive. Each test needs start() to
 * run first, since that is where server is set.
 */
package com.cynelin.cosmetology.community

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.remind.UserFansListActivity
import com.cynelin.cosmetology.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A user's profile (opened through its route as the "mine" tab opens it) and that user's follow
 * and fan lists.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = Community.start()
    }

    private fun openProfile(userId: Int): CommunityUserInfoActivity {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The route string and the Int extra "userId" are all the page is opened with; Robolectric
        // records the intent instead of starting it, so the next line picks it up.
        RouterLaunch.openWithExtras(from, "/ModuleCommunityRouteConstCommunityUserInfoActivity", Bundle().apply { putInt("userId", userId) })
        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(CommunityUserInfoActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CommunityUserInfoActivity::class.java, intent).setup().get()
    }

    /**
     * Counts the "relations" entries from userId to followId, so 0 means no follow and 1 means
     * exactly one follow was stored.
     */
    private fun follows(userId: Int, followId: Int) =
        server.db().t("relations").where { it["userId"].asInt == userId && it["followId"].asInt == followId }.size

    @Test
    fun profileShowsTheUserAndTakesAFollow() {
        val profile = openProfile(3)
        Community.awaitText(profile, "护肤达人Lily")
        // No follow exists yet, so the later count of 1 can only come from the tap.
        assertEquals(0, follows(1, 3))

        profile.findViewById<View>(R.id.tv_isAttention).performClick()

        // The follow is saved by a background request, so this polls until the count reaches 1
        // instead of asserting at once.
        Community.await { follows(1, 3) == 1 }
    }

    @Test
    fun fansEntryListsWhoFollowsTheUser() {
        val profile = openProfile(2)
        Community.awaitText(profile, "营养师阿杰")
        profile.findViewById<View>(R.id.ll_fans).performClick()

        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(UserFansListActivity::class.java.name, intent.component!!.className)
        // The fans entry must pass index 1; because 0 is the getIntExtra fallback, a missing extra
        // also fails.
        assertEquals(1, intent.getIntExtra("index", 0))
        val lists = Robolectric.buildActivity(UserFansListActivity::class.java, intent).setup().get()
        Community.awaitText(lists, "小美")
    }
}
