/*
 * Drives the Mine tab and the pages reached from it under Robolectric, against a server each test
 * starts through MinePlanSupport.start with its own phone number. The tests cover four things: the
 * profile name and unread badge, a trip through the message centre that clears the badge, the
 * expert-authorisation form with its pickers, field chooser and album, and that form's loading
 * dialog. Server data reaches the views asynchronously, so each check polls with
 * MinePlanSupport.await before asserting. Activities are launched by hand from the intents that
 * taps produce, and their results are handed back with receiveResult.
 */
package com.cynelin.cosmetology.mineplan

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_mine.auth.AuthExpertActivity
import com.cynelin.cosmetology.modular_mine.auth.FieldChooseActivity
import com.cynelin.cosmetology.modular_mine.message.MessageActivity
import com.yanzhenjie.album.AlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The "Mine" tab the main shell shows. It loads the user's profile, the unread messages and
 * the order counts from the server; a visit to the message centre clears the unread badge.
 */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Test
    fun mineTabShowsTheProfileAndTheUnreadCount() {
        // The second argument is the name the tab must end up showing in tvUsername, as the first
        // await below checks.
        val server = MinePlanSupport.start("13800001001", "小周")
        // the messages to everybody are all unread for a new user
        val unread = server.db().t("messages").count { it.get("userId").asInt == 0 }
        // Only the fragment of the pair is needed; its view exists once mineTab returns, so
        // requireView does not throw.
        val (_, tab) = MinePlanSupport.mineTab()
        val view = tab.requireView()
        MinePlanSupport.await { view.findViewById<TextView>(R.id.tvUsername).text == "小周" }
        MinePlanSupport.await { view.findViewById<TextView>(R.id.unRead).isShown }
        // The badge text is the plain count, so if the seed holds 3 messages with userId 0, it
        // must read "3".
        assertEquals("$unread", view.findViewById<TextView>(R.id.unRead).text.toString())
        // isShown is false for this account, so the awaiting-payment count does not appear beside
        // its order entry.
        assertEquals(false, view.findViewById<TextView>(R.id.waitPayNumTv).isShown)
    }

    @Test
    fun aVisitToTheMessageCentreClearsTheBadge() {
        val server = MinePlanSupport.start("13800001002")
        // The user's numeric id is needed because read receipts in messageReads are keyed by
        // userId, not by phone.
        val uid = server.user("13800001002")!!.get("id").asInt
        val messages = server.db().t("messages").count { it.get("userId").asInt == 0 }
        val (_, tab) = MinePlanSupport.mineTab()
        val badge = tab.requireView().findViewById<TextView>(R.id.unRead)
        MinePlanSupport.await { badge.isShown }

        // Opening the centre is expected to start an activity, which nextStarted then hands back
        // for a manual launch.
        CoreTestSupport.touch(tab.requireView().findViewById(R.id.iv_mine_notice))
        // The tab's host is paused before the centre launches and resumed after, as on a phone,
        // because the badge is only re-read when the host comes back.
        MinePlanSupport.host.pause()
        val centre = MinePlanSupport.launch<MessageActivity>(CoreTestSupport.nextStarted()!!)
        // Each broadcast message gets one read row for this user, so the centre is done once the
        // counts match.
        MinePlanSupport.await { server.db().t("messageReads").count { it.get("userId").asInt == uid } == messages }
        centre.pause()
        MinePlanSupport.host.resume()
        // The badge hides only after the resumed tab has fetched an unread count of zero.
        MinePlanSupport.await { !badge.isShown }
    }

    @Test
    fun anotherExpertTypeAsksForItsJobNameAgain() {
        MinePlanSupport.start("13800001003")
        // A 40×30 PNG in the public Pictures folder gives the album one real picture to offer as a
        // certificate.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "certificate.png").outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val page = MinePlanSupport.launch<AuthExpertActivity>(Intent(CoreTestSupport.app, AuthExpertActivity::class.java)).get()
        val decor = page.window.decorView
        // picks the row at [index] of the picker the tap on [row] shows, and confirms it
        fun pick(row: Int, index: Int) {
            page.findViewById<View>(row).performClick()
            // The picker must have room for index, so index 1 waits until maxValue is at least 1,
            // that is, at least two entries.
            MinePlanSupport.await { Views.all(decor).any { it is NumberPicker && it.isShown && it.maxValue >= index } }
            Views.all(decor).first { it is NumberPicker && it.isShown }.let { (it as NumberPicker).value = index }
            // The last shown sureTv is taken, in case an earlier picker's confirm row is still in
            // the view tree.
            Views.all(decor).last { it.id == R.id.sureTv && it.isShown }.performClick()
            CoreTestSupport.idle()
        }
        fun chooseSkill(name: String) {
            // Tapping the field row starts FieldChooseActivity; launching it separately means its
            // result has to be passed back by hand below.
            val intent = MinePlanSupport.tapAndFollow(page.findViewById(R.id.fieldLayout))
            val field = MinePlanSupport.launch<FieldChooseActivity>(intent).get()
            MinePlanSupport.await { Views.texts(field.window.decorView).contains(name) }
            Views.clickText(field.window.decorView, name)
            Views.clickText(field.window.decorView, "确定")
            val (code, data) = MinePlanSupport.result(field)
            // Robolectric does not send the chooser's result to the form on its own, so it is
            // delivered here with the same request intent.
            shadowOf(page).receiveResult(intent, code, data)
        }
        val submit = page.findViewById<TextView>(R.id.submitTv)

        pick(R.id.typeLayout, 0)
        pick(R.id.nameLayout, 0)
        assertEquals("注册营养师", page.findViewById<TextView>(R.id.nameTv).text.toString())
        chooseSkill("体重管理")
        val proves = page.findViewById<RecyclerView>(R.id.proveRl)
        // Rows are laid out before getChildAt, which would otherwise return null.
        Views.rows(proves)
        proves.getChildAt(0).performClick()
        val album = MinePlanSupport.launch<AlbumActivity>(CoreTestSupport.nextStarted()!!).get()
        val grid = Views.all(album.window.decorView).filterIsInstance<RecyclerView>().first()
        Views.rows(grid)
        // Child 1 is used because the first tile of the album grid takes a photo; child 1 is the
        // saved PNG.
        grid.getChildAt(1).performClick()
        // The button text shows the count picked out of a limit of three, so "完成(1/3)" exists only
        // after one picture is chosen.
        Views.clickText(album.window.decorView, "完成(1/3)")
        // Type, job name, skill and certificate are all set, so the submit button is selected.
        assertTrue(submit.isSelected)

        // another type takes its own job name: the one picked for the first type no longer counts
        pick(R.id.typeLayout, 1)
        // Choosing a skill again after the type changes leaves the job name as the only field
        // cleared by the switch.
        chooseSkill("皮肤管理")
        assertEquals("", page.findViewById<TextView>(R.id.nameTv).text.toString())
        assertFalse(submit.isSelected)
    }

    @Test
    fun theExpertPageLetsGoOfItsLoadingWhenTheTypesArrive() {
        MinePlanSupport.start("13800001004")
        val page = MinePlanSupport.launch<AuthExpertActivity>(Intent(CoreTestSupport.app, AuthExpertActivity::class.java)).get()
        // A non-empty certTypeList shows the types request has returned, which is when the page
        // should close its loading dialog.
        MinePlanSupport.await { page.certTypeList.isNotEmpty() }
        // the loading dialog would show 300 ms after it was asked for, unless closed before
        CoreTestSupport.advance(400)
        // At 400 ms the 300 ms delay has passed, so a dialog that was never cancelled would now be
        // showing.
        assertFalse("the loading dialog closes once the types are in", ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
