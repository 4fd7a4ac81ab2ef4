/*
 * Drives the article screen end to end against the StandInServer. Each test opens an article the
 * way other modules do, through ArticleLauncher, then waits for the title and finishes the page's
 * web views before tapping anything. Taps go through to the server. The tests then check the rows
 * written there and what the screen shows. Started activities are read back from
 * CoreTestSupport.nextStarted or the Robolectric shadow and built by hand, and a test that adds
 * rows removes them in finally.
 */
package com.cynelin.cosmetology.community

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.details.CommentDetailsActivity
import com.cynelin.cosmetology.modular_community.details.adapter.ArticleCommentAdapter
import com.cynelin.cosmetology.modular_community.details.dialog.PublishInputDialog
import com.cynelin.cosmetology.modular_community.editor.posteditor.AtUserActivity
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.server.StandInServer
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The article page (opened through the public ArticleLauncher as other modules open it), picking
 * a followed user to mention in a comment, and a comment with its replies.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleDetailsTest {

    /**
     * Set afresh by start() before each test; rows() and the table edits read its database.
     */
    private lateinit var server: StandInServer

    @Before
    fun start() {
        // Community.start signs in the default user, whom the row checks below treat as userId 1.
        server = Community.start()
    }

    /**
     * Counts the rows of [table] that pass [test]; for example, rows("comments") {
     * it["articleId"].asInt == 1 } is the number of comments on article 1.
     */
    private fun rows(table: String, test: (JsonObject) -> Boolean) = server.db().t(table).where(test).size

    private fun openArticle(id: Int): ArticleDetailsActivity {
        // A plain host activity plays the calling module. launch only records the intent, so it is
        // read back and its target checked before the screen is built from it.
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ArticleLauncher.launch(from, hashMapOf("articleId" to id, "type" to 0))
        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(ArticleDetailsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ArticleDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun articleIsCollectedAndCommented() {
        val page = openArticle(1)
        // Waiting for the title confirms the article data arrived. finishWebPages then fires
        // onPageFinished on the page's WebViews, which never load here.
        Community.awaitText(page, "科学减重七步法")
        Community.finishWebPages(page)

        page.findViewById<View>(R.id.collect_iv).performClick()
        // The collect tap works asynchronously, so this polls until exactly one row links user 1
        // to article 1; a duplicate row fails the == 1 check.
        Community.await { rows("collections") { it["userId"].asInt == 1 && it["collectionId"].asInt == 1 } == 1 }

        page.findViewById<View>(R.id.comment_bottom_tv).performClick()
        // The comment bar must have opened PublishInputDialog, which is the latest dialog shown.
        val input = ShadowDialog.getLatestDialog() as PublishInputDialog
        input.inputEt!!.setText("写得真好，已收藏")
        input.findViewById<View>(R.id.publish_tv).performClick()
        // Exactly one stored comment with this text on article 1 must exist before the page is
        // expected to show it.
        Community.await { rows("comments") { it["content"].asString == "写得真好，已收藏" && it["articleId"].asInt == 1 } == 1 }
        Community.awaitText(page, "写得真好，已收藏")
    }

    @Test
    fun typingAtPicksAFollowedUserForTheComment() {
        val page = openArticle(1)
        Community.awaitText(page, "科学减重七步法")
        Community.finishWebPages(page)
        page.findViewById<View>(R.id.comment_bottom_tv).performClick()
        val input = ShadowDialog.getLatestDialog() as PublishInputDialog
        // The test expects that an "@" with the cursor after it (setSelection(1)) starts
        // AtUserActivity for a result.
        input.inputEt!!.setText("@")
        input.inputEt!!.setSelection(1)

        // nextStartedActivityForResult keeps the request, so its intent can be handed back later
        // with receiveResult.
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(AtUserActivity::class.java.name, pick.intent.component!!.className)
        val atUser = Robolectric.buildActivity(AtUserActivity::class.java, pick.intent).setup().get()
        Community.tap(atUser, "营养师阿杰")
        // Choosing a user must finish the picker with its result set.
        assertTrue(atUser.isFinishing)

        // Results are not passed between hand-built activities, so the picker's code and intent go
        // to the article page by hand. The still-open dialog's text must then contain the mention.
        shadowOf(page).receiveResult(pick.intent, shadowOf(atUser).resultCode, shadowOf(atUser).resultIntent)
        Community.idle()
        assertTrue(input.inputEt!!.text.toString().contains("@营养师阿杰"))
    }

    @Test
    fun aReplyOpensItsCommentWithTheWholeThread() {
        val page = openArticle(1)
        Community.awaitText(page, "科学减重七步法")
        Community.finishWebPages(page)
        // Tapping a reply's text must start the thread page of the comment it answers.
        Community.tap(page, "谢谢支持")

        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(CommentDetailsActivity::class.java.name, intent.component!!.className)
        val thread = Robolectric.buildActivity(CommentDetailsActivity::class.java, intent).setup().get()
        Community.awaitText(thread, "很实用，收藏了")
        // The thread shows both the parent comment and the reply.
        Community.awaitText(thread, "谢谢支持")
    }

    @Test
    fun theSecondPageOfCommentsShowsEachCommentOnce() {
        // 11 older comments besides the others: pages of 10 give a second page (the stand-in's rows
        // last for the whole run, so they go again at the end)
        val added = (1..11).map { i -> server.db().t("comments").insert(JsonObject().apply {
            // parentId 0 makes each added row a top-level comment, which is what total counts
            // below.
            addProperty("articleId", 1); addProperty("userId", 3); addProperty("content", "第${i}条留言")
            addProperty("parentId", 0); addProperty("replyCommentId", 0); addProperty("type", 0)
            // %02d gives each row its own two-digit minute (i = 3 gives 03), so the 11 rows have
            // distinct times.
            addProperty("createTime", "2026-11-01 08:%02d:00".format(i))
        })["id"].asInt }
        try {
            // Counted after the inserts, so it covers the seeded and the added top-level comments
            // of article 1. With 11 added it exceeds 10, which forces a second page.
            val total = rows("comments") { it["articleId"].asInt == 1 && it["parentId"].asInt == 0 }
            val page = openArticle(1)
            Community.awaitText(page, "科学减重七步法")
            Community.finishWebPages(page)
            val comments = page.findViewById<RecyclerView>(R.id.comment_rl).adapter as ArticleCommentAdapter
            // The first page holds 10 comments.
            Community.await { comments.data.size == 10 }

            // pulling up at the end of the page loads the next page of comments
            val refresh = page.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            // The pull is only sent once load-more is turned on.
            Community.await { refresh.isEnableLoadMore }
            val t = SystemClock.uptimeMillis()
            // A drag at x 540 from y 1800 up to 600, with every event sharing down time t, pulls
            // the list 1200 px past its end. Idling after each event lets the layout react.
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 1800f, MotionEvent.ACTION_MOVE to 1700f,
                    MotionEvent.ACTION_MOVE to 1200f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 540f, y, 0))
                Community.idle()
            }
            // Advancing the clock 100 ms on each try lets the delayed load finish.
            Community.await { CoreTestSupport.advance(100); comments.data.size >= total }
            // Runs work due in the next 300 ms, so a late second load would land before the
            // checks.
            CoreTestSupport.idle(System.currentTimeMillis() + 300)
            assertEquals(total, comments.data.size)
            // The size check and the distinct-id check together show each comment exactly once. A
            // page appended twice raises the size above the id count.
            assertEquals(total, comments.data.map { it.id }.toSet().size)
        } finally {
            // Removes the 11 added rows by id, so later tests see only the seeded comments.
            added.forEach { server.db().t("comments").remove(it) }
        }
    }
}
