package com.cynelin.cosmetology.community

import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community_export.FragmentProvider
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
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
        Community.start()
    }

    @Test
    fun discoverTabShowsTheFeedAndOpensAnArticle() {
        val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab.provideInstance()).commitNow()

        Community.tap(host, "科学减重七步法")

        val article = CoreTestSupport.nextStarted()!!
        assertEquals(ArticleDetailsActivity::class.java.name, article.component!!.className)
        assertEquals(1, article.getIntExtra("articleId", 0))
    }

    @Test
    fun discoverTabComesBackWhenItsScreenIsRecreated() {
        val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab.provideInstance()).commitNow()
        Community.awaitText(screen.get(), "科学减重七步法")

        screen.recreate()
        Community.awaitText(screen.get(), "科学减重七步法")
    }
}
