/*
 * Walks the circle flows of the community home's "圈子" tab against the StandInServer. The helpers
 * host the discover fragment from the router, follow each started activity by building it from its
 * intent, fill the shared text dialog, and tap buttons, picker confirms or list rows. A test
 * chains them in the order the screens appear, and each started screen must be built through next
 * before it can be used. Results between hand-built activities are delivered with receiveResult.
 * The checks read the server's tables, its request log and the visible texts, and the one test
 * that changes a seeded row puts it back in finally.
 */
package com.cynelin.cosmetology.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.discover.adapter.HotCircleAdapter
import com.cynelin.cosmetology.modular_community.discover.circle.ActionDetailActivity
import com.cynelin.cosmetology.modular_community.discover.circle.CircleDetailActivity
import com.cynelin.cosmetology.modular_community.discover.circle.CreateActionActivity
import com.cynelin.cosmetology.modular_community.discover.circle.CreateCircleActivity
import com.cynelin.cosmetology.modular_community.discover.circle.HotCircleActivity
import com.cynelin.cosmetology.modular_community.discover.circle.MyCreateActivity
import com.cynelin.cosmetology.modular_community.remind.model.InteractRepository
import com.cynelin.cosmetology.modular_community_export.FragmentProvider
import com.cynelin.cosmetology.modular_mine.address.AddressMapActivity
import com.cynelin.cosmetology.modular_mine.address.AddressMapSearchActivity
import com.cynelin.cosmetology.server.StandInServer
import com.sankuai.waimai.router.Router
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.album.AlbumActivity
import devices.FakeGeocoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.cynelin.cosmetology.modular_base.R as BaseR
import com.cynelin.cosmetology.modular_mine.R as MineR

/**
 * Joining a circle that needs review, creating a circle and creating an
 * activity in one's own circle, each from the community home's "圈子" tab; all three ask for a
 * text through the common text dialog.
 */
@RunWith(RobolectricTestRunner::class)
class CircleTest {

    /**
     * Assigned by circles(), which newCircleWithAPicture also calls, before any test reads it.
     */
    private lateinit var server: StandInServer

    /** The community home with its "圈子" tab shown. */
    private fun circles(phone: String): AppCompatActivity {
        // Signs in [phone] first, so the tab shows that user's circles.
        server = Community.start(phone)
        // The router finds the discover fragment's provider under this key.
        val tab = Router.getService(FragmentProvider::class.java, "/ModuleCommunityRouteConstDiscoverFragment")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views exist before the tap.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab.provideInstance()).commitNow()
        Community.tap(host, "圈子")
        return host
    }

    /** Follows the page the last tap started. */
    private fun <T : Activity> next(type: Class<T>): T {
        var intent: Intent? = null
        // Polls because the start may follow asynchronous work; the target class is checked before
        // the activity is built.
        Community.await { intent = CoreTestSupport.nextStarted(); intent != null }
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Types [text] into the common text dialog now showing and confirms it. */
    private fun enterText(text: String) {
        // The latest dialog shown; the assert fails if it has already closed.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(BaseR.id.result_edit_text).setText(text)
        dialog.findViewById<View>(BaseR.id.result_edit_sure).performClick()
        Community.idle()
    }

    /** Taps a button once it shows; it must be enabled. */
    private fun press(activity: Activity, id: Int) {
        val v = activity.findViewById<View>(id)
        // Waits for the view to be shown, because buttons may appear only after loading. A
        // disabled button fails the test instead of ignoring the click.
        Community.await { v.isShown }
        assertTrue(v.isEnabled)
        v.performClick()
        Community.idle()
    }

    /** Taps the picker's confirm button (the last view showing [text]). */
    private fun confirmPicker(activity: Activity, text: String) {
        var found: TextView? = null
        fun walk(v: View) {
            // Later matches in depth-first order overwrite earlier ones, so the last shown view
            // with exactly [text] is clicked.
            if (v is TextView && v.isShown && v.text.toString() == text) found = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Laying out first gives the picker's views a size, so isShown can hold.
        Community.layout(activity)
        walk(activity.window.decorView)
        found!!.performClick()
        Community.idle()
    }

    /** Taps the view under the list [listId] showing [text] (or its nearest clickable parent), once it shows. */
    private fun tapIn(activity: Activity, listId: Int, text: String) {
        var found: View? = null
        // Lays out before each search so the list has created its rows.
        Community.await { Community.layout(activity); found = Community.find(activity.findViewById(listId), text); found != null }
        var v = found
        // Climbs to the nearest clickable ancestor; if there is none, v ends as null and the !!
        // fails the test.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        Community.idle()
    }

    /** Opens the new-circle page from one's own circles and picks a picture from the album. */
    private fun newCircleWithAPicture(): CreateCircleActivity {
        // A 60×60 PNG in the public pictures folder gives the album one picture to list.
        val picture = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "circle.png")
        picture.parentFile!!.mkdirs()
        picture.outputStream().use { Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Reaches the new-circle page as user ME, through one's own circles and then the add
        // button.
        press(circles(Community.ME), R.id.me_circle_ll)
        press(next(MyCreateActivity::class.java), R.id.circle_add_action)
        val create = next(CreateCircleActivity::class.java)
        create.findViewById<View>(R.id.select_circle_pic).performClick()
        val album = next(AlbumActivity::class.java)
        Community.layout(album)
        (Community.find(album.window.decorView, "拍照")!!.parent.parent as ViewGroup).getChildAt(1).performClick()
        Community.tap(album, "完成")
        return create
    }

    @Test
    fun anApplicationWithARemarkReachesTheCircleOwner() {
        val host = circles(Community.ME)
        press(host, R.id.hot_circle_layout)
        val hot = next(HotCircleActivity::class.java)
        // Applying to a circle that needs review opens the text dialog for a remark; "等待审核" shows
        // the application is pending.
        Community.tap(hot, "申请")
        enterText("想和大家一起打卡")
        Community.awaitText(hot, "等待审核")

        // Signs in as the second seeded user, then reads that user's join-circle news straight
        // from the repository and not through a screen.
        Backend.signIn("13800000002")
        val review = runBlocking { InteractRepository().getJoinCircleNews(0, 0, null, 1, 10) }.data!!.list
        // The first entry must carry the applicant's nick, the remark and the circle.
        assertEquals("小美", review[0].nick)
        assertEquals("想和大家一起打卡", review[0].remark)
        assertEquals("21天减脂营", review[0].circleName)
    }

    @Test
    fun aCircleWithItsIntroductionIsCreatedAndOpens() {
        val create = newCircleWithAPicture()
        create.findViewById<EditText>(R.id.circle_name).setText("晨跑小分队")
        Community.tap(create, "圈子简介")
        enterText("每天早上六点一起跑步")
        // The image count before the step, so the upload that next_step_one triggers shows up as
        // growth.
        val images = server.db().t("images").all().size
        press(create, R.id.next_step_one)
        Community.await { server.db().t("images").all().size > images }
        // Lets work due within 300 ms run before the next step.
        CoreTestSupport.idle(System.currentTimeMillis() + 300)
        press(create, R.id.circle_people_name)
        press(create, R.id.next_step_two)
        // The request count before creating, so the detail page's new activity-list request can be
        // told apart from earlier ones.
        val lists = server.requests().count { it.endsWith("getHotCircleActivityList") }
        press(create, R.id.create_circle_btn)

        // Exactly one circle with this name must be stored, carrying the intro and a non-empty
        // picture.
        Community.await { server.db().t("circles").where { it["circleName"].asString == "晨跑小分队" }.size == 1 }
        val circle = server.db().t("circles").where { it["circleName"].asString == "晨跑小分队" }[0]
        assertEquals("每天早上六点一起跑步", circle["content"].asString)
        assertTrue(circle["picture"].asString.isNotEmpty())
        val detail = next(CircleDetailActivity::class.java)
        Community.awaitText(detail, "晨跑小分队")
        Community.awaitText(detail, "圈主：小美")
        // Waits for the new list request and a further 500 ms, so its answer lands before the
        // empty-state text is checked.
        Community.await { server.requests().count { it.endsWith("getHotCircleActivityList") } > lists }
        CoreTestSupport.idle(System.currentTimeMillis() + 500)
        Community.awaitText(detail, "圈子创建之后可在此处新建活动")
        // The new circle must not list the seeded activity "周末健步走".
        assertTrue(Community.texts(detail).none { it == "周末健步走" })
    }

    @Test
    fun aDeletedCirclePictureKeepsTheNextStepClosed() {
        val create = newCircleWithAPicture()
        press(create, R.id.delete_pic)
        assertFalse(create.findViewById<View>(R.id.next_step_one).isEnabled)
    }

    @Test
    @Config(shadows = [FakeGeocoder::class])
    fun anActivityIsCreatedInOnesOwnCircleAndOpens() {
        val host = circles("13800000002")
        // The second value, "滨海大道", is what the address detail field must hold after the pick.
        FakeGeocoder.add("深圳湾公园", "滨海大道", "", "南山区", "深圳市", "广东省", 22.52, 113.95)
        // Grants location, so the map page can open without asking.
        shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        tapIn(host, R.id.create_circle_recycler, "21天减脂营")
        val circle = next(CircleDetailActivity::class.java)
        press(circle, R.id.circle_add_action)
        val create = next(CreateActionActivity::class.java)

        Community.tap(create, "活动名称")
        enterText("周日清晨瑜伽课程")
        press(create, R.id.next_step_one)
        create.findViewById<View>(R.id.action_time_layout).performClick()
        // The activity time takes two confirms ("下一步", then "确认"); the sign-up deadline takes one
        // ("确定").
        confirmPicker(create, "下一步")
        confirmPicker(create, "确认")
        create.findViewById<View>(R.id.enter_time_layout).performClick()
        confirmPicker(create, "确定")
        create.findViewById<View>(R.id.select_address_layout).performClick()
        val map = next(AddressMapActivity::class.java)
        CoreTestSupport.touch(map.findViewById(MineR.id.searchLayout))
        val search = next(AddressMapSearchActivity::class.java)
        search.findViewById<EditText>(MineR.id.searchRt).setText("深圳湾")
        var row: View = Community.awaitText(search, "深圳湾公园")
        // Climbs from the matching text to its clickable row.
        while (!row.isClickable) row = row.parent as View
        CoreTestSupport.touch(row)
        // Results travel back innermost first: the search result goes to the map, and then the
        // map's result goes to the create page. The map's result can only be read after it has had
        // the search result.
        shadowOf(map).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        shadowOf(create).receiveResult(map.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertEquals("滨海大道", create.findViewById<EditText>(R.id.action_address_detail).text.toString())
        // The next steps and the create button must each be shown and enabled in turn.
        press(create, R.id.next_step_second)
        press(create, R.id.next_step_three)
        press(create, R.id.create_action_btn)

        // ?.asString skips rows that have no activityName, since JsonObject.get gives null for a
        // missing key.
        Community.await { server.db().t("circleActivities").where { it["activityName"]?.asString == "周日清晨瑜伽课程" }.size == 1 }
        val detail = next(ActionDetailActivity::class.java)
        Community.awaitText(detail, "周日清晨瑜伽课程")
    }

    @Test
    fun aCircleGivenAwayLeavesOnesOwnCirclesOnRefresh() {
        val host = circles("13800000002")
        Community.await { Community.layout(host); Community.find(host.findViewById(R.id.create_circle_recycler), "21天减脂营") != null }
        // the owner hands the circle to a member (given back at the end: the stand-in's rows last for the whole run)
        server.db().t("circles").get(1).addProperty("userId", 3)
        try {
            var refresh: View = host.findViewById(R.id.create_circle_recycler)
            // Climbs from the list to the SmartRefreshLayout that wraps it.
            while (refresh !is SmartRefreshLayout) refresh = refresh.parent as View
            // autoRefresh returns true only when it starts a refresh.
            assertTrue(refresh.autoRefresh())
            // After the refresh the circle must show under joined circles, and the own-circles
            // list must be empty (itemCount 0).
            Community.await { CoreTestSupport.advance(100); Community.layout(host); Community.find(host.findViewById(R.id.join_circle_recycler), "21天减脂营") != null }
            assertNull(Community.find(host.findViewById(R.id.create_circle_recycler), "21天减脂营"))
            assertEquals(0, host.findViewById<RecyclerView>(R.id.create_circle_recycler).adapter!!.itemCount)
        } finally {
            // Puts owner 2 back even when an assert fails.
            server.db().t("circles").get(1).addProperty("userId", 2)
        }
    }

    @Test
    fun theHotCircleListShowsTheCirclesItIsGiven() {
        // The returned server is not needed, because the adapter is given its data directly.
        Community.start()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val circle = MyCircleBean().apply { circleName = "晨跑小分队"; content = "每天早上六点一起跑步" }
        host.setContentView(RecyclerView(host).apply {
            layoutManager = LinearLayoutManager(host)
            // Binds one hand-made circle with type 0; its name must show without any request.
            adapter = HotCircleAdapter(mutableListOf(circle), 0)
        })
        Community.awaitText(host, "晨跑小分队")
    }
}
