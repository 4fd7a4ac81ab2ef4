/*
 * Hosts the community home fragment, taken from the router by its provider key, in a plain
 * activity. It checks what the server-backed lists show and what a tap opens. Each test builds the
 * fragment afresh, and one recreates the host to check that the tab and its feed come back. The
 * activities-tab test adds rows to the server's tables and removes them in finally, since the
 * tables outlive one test.
 */
package com.cynelin.cosmetology.community

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.fragment.HotActionFragment
import com.cynelin.cosmetology.modular_community_export.FragmentProvider
import com.cynelin.cosmetology.server.J
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The community home ("发现" tab), which the main screen gets from the router under its
 * provider key. The recommended feed comes from the server; a tap opens the article.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverHomeTest {

    @Before
    fun start() {
        // Signs in the default user before every test.
        Community.start()
    }

    @Test
    fun discoverTabShowsTheFeedAndOpensAnArticle() {
        val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its feed can load before the tap.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab.provideInstance()).commitNow()

        // Tapping the article title in the feed must start the details page.
        Community.tap(host, "科学减重七步法")

        val article = CoreTestSupport.nextStarted()!!
        assertEquals(ArticleDetailsActivity::class.java.name, article.component!!.className)
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, article.getIntExtra("articleId", 0))
    }

    @Test
    fun discoverTabComesBackWhenItsScreenIsRecreated() {
        val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab.provideInstance()).commitNow()
        Community.awaitText(screen.get(), "科学减重七步法")

        // recreate destroys and rebuilds the activity, and the fragment manager restores the tab,
        // so nothing is committed again.
        screen.recreate()
        // screen.get() now returns the new instance, which must show the feed again.
        Community.awaitText(screen.get(), "科学减重七步法")
    }

    @Test
    fun activitiesTabListsTheHottestActivityFirst() {
        // a later activity nobody signed up for, and a sign-up for the seeded walk (both taken away at the end: the stand-in's rows last for the whole run)
        val db = Backend.server.db()
        // J.o builds the row from key and value pairs; this activity starts far in the future and
        // has no sign-ups.
        val later = db.t("circleActivities").insert(J.o("circleId", 1, "userId", 2, "activityName", "年末夜跑", "startTime", "2099-12-31 19:00:00", "maxNumber", 30))
        // One sign-up for activity 1 gives the seeded walk more members than the later activity.
        val signUp = db.t("activityMembers").insert(J.o("activityId", 1, "userId", 3))
        try {
            val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val discover = tab.provideInstance()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, discover).commitNow()
            Community.tap(host, "活动")

            // single() fails if the tab holds no HotActionFragment or more than one.
            val activities = discover.childFragmentManager.fragments.filterIsInstance<HotActionFragment>().single()
            val list = activities.requireView().findViewById<RecyclerView>(R.id.hot_action_recycler)
            // Advances the clock 100 ms and lays out on each try until both titles are rows in the
            // list.
            Community.await { CoreTestSupport.advance(100); Community.layout(host); Community.texts(list).containsAll(listOf("周末健步走", "年末夜跑")) }
            val titles = Community.texts(list)
            // A lower index is nearer the top; the whole list is the failure message.
            assertTrue(titles.toString(), titles.indexOf("周末健步走") < titles.indexOf("年末夜跑"))
        } finally {
            // Removes both rows by the ids their inserts returned.
            db.t("activityMembers").remove(J.i(signUp, "id"))
            db.t("circleActivities").remove(J.i(later, "id"))
        }
    }
}
