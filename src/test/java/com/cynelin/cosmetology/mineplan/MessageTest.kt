/*
 * Tests the mine module's message centre and its notice detail page against the backend. The first
 * test opens the centre from the Mine tab and checks that the newest notice is listed and kept in
 * MMKV. It then switches the pager to the push page and waits until the backend records reads for
 * this user. The second test builds a NoticeBean, opens the detail page by route with it as an
 * extra, and checks the title and body shown.
 */
package com.cynelin.cosmetology.mineplan

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_mine.message.MessageActivity
import com.cynelin.cosmetology.modular_mine.message.NoticeDetailActivity
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The message centre from the "Mine" tab (notices and push messages; opening it reads the
 * push messages) and a notice opened by its route.
 */
@RunWith(RobolectricTestRunner::class)
class MessageTest {

    @Test
    fun messageCentreListsTheNoticesAndReadsThePushMessages() {
        val server = MinePlanSupport.start("13800001021")
        val (_, tab) = MinePlanSupport.mineTab()
        val intent = MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.iv_mine_notice))
        MinePlanSupport.assertStarted(intent, MessageActivity::class.java)
        val centre = MinePlanSupport.launch<MessageActivity>(intent).get()

        val notices = centre.findViewById<RecyclerView>(R.id.messageRl)
        // The newest notice, by updateTime, is the one expected both in the list and in MMKV.
        val newest = server.db().t("notices").all().maxByOrNull { it.get("updateTime").asLong }!!
        MinePlanSupport.await { Views.rows(notices).contains(newest.get("title").asString) }
        // the first notice is kept for the home page to compare with
        assertEquals(newest.get("title").asString, MMKV.defaultMMKV().decodeParcelable("noticeFirst", NoticeBean::class.java)!!.title)

        // Page 1 of the pager is the push list, and loading it is what marks the messages as read.
        centre.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        CoreTestSupport.idle()
        val push = centre.findViewById<RecyclerView>(R.id.pushRl)
        MinePlanSupport.await { Views.rows(push).isNotEmpty() }
        // the tab's badge counts only the system messages now
        val uid = server.user("13800001021")!!.get("id").asInt
        // At least one messageReads row for this user proves that the reads were recorded.
        MinePlanSupport.await { server.db().t("messageReads").count { it.get("userId").asInt == uid } > 0 }
    }

    @Test
    fun aNoticeOpensByItsRoute() {
        MinePlanSupport.start("13800001022")
        // The notice is built in the test and passed as the noticeBean extra, so the page needs no
        // request to show it.
        val notice = NoticeBean("停水通知", "明天停水", "2026-12-01", 1L)
        RouterLaunch.openWithExtras(CoreTestSupport.app, "/ModuleMineRouteConstNoticeDetailActivity", Bundle().apply { putParcelable("noticeBean", notice) })
        val intent = CoreTestSupport.nextStarted()!!
        MinePlanSupport.assertStarted(intent, NoticeDetailActivity::class.java)
        val page = MinePlanSupport.launch<NoticeDetailActivity>(intent).get()
        // The title goes to its own view, while the body is found anywhere among the page's texts.
        assertEquals("停水通知", page.findViewById<TextView>(R.id.tv_notice_title).text.toString())
        assertTrue(Views.texts(page.window.decorView).contains("明天停水"))
    }
}
