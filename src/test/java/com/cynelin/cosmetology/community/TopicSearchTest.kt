/*
 * Exercises the community home fragment, which it gets from the router as a FragmentProvider, and
 * the topic and search pages it leads to, and also calls TopicViewModel.searchUsers directly.
 * home() hosts the fragment in a bare activity. The UI tests then tap text or views, take the
 * started intent from Robolectric and build the next page from it. The last test expires the
 * session between calls so that one search fails, then signs in again and repeats the same
 * keyword.
 */
package com.cynelin.cosmetology.community

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.TopicDetailActivity
import com.cynelin.cosmetology.modular_community.editor.model.TopicRepository
import com.cynelin.cosmetology.modular_community.editor.model.TopicViewModel
import com.cynelin.cosmetology.modular_community.search.CommunitySearchActivity
import com.cynelin.cosmetology.modular_community_export.FragmentProvider
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A topic with its posts, from the topics tab, and search from the community home.
 */
@RunWith(RobolectricTestRunner::class)
class TopicSearchTest {

    @Before
    fun start() {
        Community.start()
    }

    private fun home(): AppCompatActivity {
        // Looks up the discover tab by its route key; provideInstance gives the fragment to
        // attach.
        val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist before the test taps
        // them.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab.provideInstance()).commitNow()
        return host
    }

    @Test
    fun topicsTabOpensATopicWithItsPosts() {
        val host = home()
        Community.tap(host, "话题")
        Community.tap(host, "我的减脂日记")

        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(TopicDetailActivity::class.java.name, intent.component!!.className)
        val topic = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        Community.awaitText(topic, "记录每一天的变化")
        Community.awaitText(topic, "减脂第10天")
    }

    @Test
    fun searchFindsTopicsAndPosts() {
        val host = home()
        host.findViewById<View>(R.id.search_tv).performClick()
        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(CommunitySearchActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(CommunitySearchActivity::class.java, intent).setup().get()

        val box = search.findViewById<EditText>(R.id.mEditSearch)
        box.setText("减脂")
        // Sending IME_ACTION_SEARCH acts like pressing the keyboard's search key on the typed
        // keyword.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        Community.awaitText(search, "我的减脂日记")
        Community.awaitText(search, "减脂第10天")
    }

    /** A user search that failed is searched again from its first page, not after the last keyword's page. */
    @Test
    fun aFailedUserSearchStartsAgainFromItsFirstPage() {
        val model = TopicViewModel(TopicRepository(), CoroutinesDispatcherProvider())
        // A successful first search sets dataList, which gives the later identity check something
        // to compare against.
        model.searchUsers(2, "小美")
        Community.await { model.dataList.value != null }
        // Expiring the signed-in token makes the next request fail; the await accepts either of
        // the two error LiveData fields being set.
        Backend.server.expireToken(Backend.signIn(Community.ME))
        model.searchUsers(2, "达人")
        Community.await { model.exceptionState.value != null || model.errorLiveData.value != null }
        Backend.signIn(Community.ME)
        // The check below compares identity, not equality, so it passes as soon as any new list is
        // posted.
        val before = model.dataList.value
        model.searchUsers(2, "达人")
        Community.await { model.dataList.value !== before }
        // The retry must return only the first matches for 达人, which hold the one user 护肤达人Lily.
        assertEquals(listOf("护肤达人Lily"), model.dataList.value!!.map { it.nick })
    }
}
