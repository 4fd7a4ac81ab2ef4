/*
 * Drives WriteArticleActivity, reached from the community home's add button, through publishing.
 * The editor's content lives in a WebView. publish() therefore taps the publish button, finds that
 * WebView by walking the view tree, and calls the Java object registered as
 * "nativeCallbackHandler" with a JSON reply that carries the title and body, as the page would.
 * The server's "articles" records and its request log then show whether anything was sent. start()
 * must run first so that server is set.
 */
package com.cynelin.cosmetology.community

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.editor.posteditor.WriteArticleActivity
import com.cynelin.cosmetology.modular_community_export.FragmentProvider
import com.cynelin.cosmetology.server.StandInServer
import com.sankuai.waimai.router.Router
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Writing an article from the community home's "+" button. The editor is a web page; here
 * the page's answer to "send me the article" is given through the same JavaScript bridge.
 */
@RunWith(RobolectricTestRunner::class)
class WriteArticleTest {

    private lateinit var server: StandInServer
    /**
     * Three repeats of the sentence give a body that the first test expects to be accepted, so the
     * title is the only thing that varies between tests.
     */
    private val body = "<p>" + "每天记录饮食和运动，坚持三十天之后，体重和体脂都有明显的下降。".repeat(3) + "</p>"

    @Before
    fun start() {
        server = Community.start()
    }

    private fun openEditor(): WriteArticleActivity {
        val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab.provideInstance()).commitNow()
        host.findViewById<View>(R.id.add_iv).performClick()
        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(WriteArticleActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WriteArticleActivity::class.java, intent).setup().get()
    }

    private fun webView(v: View): WebView? {
        if (v is WebView) return v
        // Depth-first: returns the first WebView in child order, or null when the subtree holds
        // none.
        if (v is ViewGroup) for (i in 0 until v.childCount) webView(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Publish is tapped; the editor page answers with the title and body typed into it. */
    private fun publish(editor: WriteArticleActivity, title: String, content: String) {
        editor.findViewById<View>(R.id.publishTv).performClick()
        val page = webView(editor.window.decorView)!!
        // Robolectric's WebView shadow keeps the objects passed to addJavascriptInterface, so the
        // bridge is fetched by the page's name for it; the !! fails the test if the editor never
        // registered it.
        val bridge = shadowOf(page).getJavascriptInterface("nativeCallbackHandler")!!
        val answer = JSONObject().put("function", "getAllHTMLForCallback").put("title", title)
            .put("content", content).put("images", "").put("editorStatus", "1")
        // Called by reflection because the bridge's class is not referenced here; the first
        // argument names the callback and the second is the page's JSON answer.
        bridge.javaClass.getMethod("executeCallback", String::class.java, String::class.java)
            .invoke(bridge, "callback-response-string", answer.toString())
        // Runs the main looper so the activity handles the answer before the caller checks the
        // results.
        Community.idle()
    }

    /**
     * Counts stored articles with exactly this title; an entry with no title never matches.
     */
    private fun articlesTitled(title: String) = server.db().t("articles").where { it["title"]?.asString == title }.size

    @Test
    fun aTitleAndBodyLongEnoughArePublished() {
        val editor = openEditor()
        publish(editor, "三十天减脂记录", body)
        // Both waits poll, because the article is stored by a background request and the editor
        // finishes only after that.
        Community.await { articlesTitled("三十天减脂记录") == 1 }
        Community.await { editor.isFinishing }
    }

    @Test
    fun aShortTitleIsRefusedBeforeAnythingIsSent() {
        val editor = openEditor()
        // The request count is taken before publishing, so only requests made by this publish are
        // inspected.
        val before = server.requests().size
        publish(editor, "减脂", body)
        // The title 减脂 has 2 characters, fewer than the 5 the toast names, so the editor refuses
        // it before any request.
        assertEquals("标题不能少于5个字", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests().drop(before).none { it.contains("addCommunityArticle") })
        assertEquals(0, articlesTitled("减脂"))
    }
}
