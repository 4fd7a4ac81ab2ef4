/*
 * Checks the Mine tab's settings and profile pages under Robolectric against the test server, with
 * each test signed in through its own phone number. The checks cover the masked phone number and
 * logout, and the nickname and introduction editors, whose saves go to the server and to
 * UserInfoStore. They also cover the avatar flow, from the pick sheet through the album and crop
 * pages to an upload, and the push switch under 消息提醒. infoPage walks from the tab through settings
 * to the personal info page; the pages it opens are launched by hand from the intents their taps
 * start.
 */
package com.cynelin.cosmetology.mineplan

import android.Manifest
import android.graphics.Bitmap
import android.os.Environment
import android.widget.EditText
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_mine.HeaderSetActivity
import com.cynelin.cosmetology.modular_mine.UploadNickNameActivity
import com.cynelin.cosmetology.modular_mine.UserSetActivity
import com.cynelin.cosmetology.modular_mine.info.EditorMeActivity
import com.cynelin.cosmetology.modular_mine.info.EditorUserInfoActivity
import com.cynelin.cosmetology.modular_mine.info.SystemSetActivity
import com.tencent.mmkv.MMKV
import com.yanzhenjie.album.AlbumActivity
import com.yanzhenjie.durban.DurbanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The settings page from the "Mine" tab (its rows and logging out), changing the
 * nickname, with the nickname's length rule, the introduction with its character count and limit,
 * a new avatar from the album, and switching push off under 消息提醒.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun settingsShowTheMaskedPhoneAndLogOut() {
        MinePlanSupport.start("13800001031")
        val (_, tab) = MinePlanSupport.mineTab()
        val intent = MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.iv_set))
        MinePlanSupport.assertStarted(intent, UserSetActivity::class.java)
        val settings = MinePlanSupport.launch<UserSetActivity>(intent).get()
        // The phone keeps its first 3 and last 4 digits around four asterisks, so 13800001031
        // shows as "138 **** 1031".
        assertEquals("138 **** 1031", settings.findViewById<TextView>(R.id.tvPhone).text.toString())
        // Only the start is checked; the avatar page is not opened.
        MinePlanSupport.assertStarted(MinePlanSupport.tapAndFollow(settings.findViewById(R.id.tv_user_header)), HeaderSetActivity::class.java)

        settings.findViewById<TextView>(R.id.logoutTv).performClick()
        CoreTestSupport.idle()
        // The logout confirm is the last fragment added to the settings page.
        Views.clickText(settings.supportFragmentManager.fragments.last().requireView(), "确定")
        CoreTestSupport.idle()
        // Confirming logout clears the stored profile, so getUserInfoOrNull returns null.
        assertNull(UserInfoStore.getUserInfoOrNull())
        // Logout sends the app to the login page by its class name through the router, so the
        // target is compared as a string.
        assertEquals("com.cynelin.cosmetology.modular_login.ui.LoginActivity", Backend.routedTo())
    }

    @Test
    fun aNewNicknameIsSavedAndTooShortOneRefused() {
        val server = MinePlanSupport.start("13800001032")
        val page = MinePlanSupport.launch<UploadNickNameActivity>(
            android.content.Intent(CoreTestSupport.app, UploadNickNameActivity::class.java).putExtra("nickname", "旧名")
        ).get()
        val field = page.findViewById<EditText>(R.id.etNickname)
        // One character is below the 2-character minimum, so the save is refused with the toast
        // checked next.
        field.setText("a")
        Views.clickText(page.window.decorView, "确定")
        assertEquals("请输入2-15个字", ShadowToast.getTextOfLatestToast())

        // Three characters fall within 2 to 15, so this save goes through.
        field.setText("新昵称")
        Views.clickText(page.window.decorView, "确定")
        // The page finishes only after the save succeeds, so both copies of the name can be
        // checked after it.
        MinePlanSupport.await { page.isFinishing }
        assertEquals("新昵称", server.user("13800001032")!!.get("nick").asString)
        assertEquals("新昵称", UserInfoStore.getUserInfo().nick)
    }

    @Test
    fun aNewIntroductionIsSavedAndCounted() {
        val server = MinePlanSupport.start("13800001033")
        val page = MinePlanSupport.launch<EditorMeActivity>(
            android.content.Intent(CoreTestSupport.app, EditorMeActivity::class.java).putExtra("content", "旧介绍")
        ).get()
        val count = page.findViewById<TextView>(R.id.descTv)
        // The count is the length of the text passed in, so "旧介绍" shows 3 before any typing.
        assertEquals("3/140个字符，有意思的简介会吸引更多关注~", count.text.toString())
        page.findViewById<EditText>(R.id.et_my_info).setText("爱跑步的人")
        // The count follows each edit: five characters typed gives 5/140.
        assertEquals("5/140个字符，有意思的简介会吸引更多关注~", count.text.toString())
        Views.clickText(page.window.decorView, "确定")
        MinePlanSupport.await { page.isFinishing }
        assertEquals("爱跑步的人", server.user("13800001033")!!.get("introduce").asString)
        assertEquals("爱跑步的人", UserInfoStore.getUserInfo().introduce)
    }

    /** Mine → settings → 编辑个人信息. */
    private fun infoPage(): EditorUserInfoActivity {
        val (_, tab) = MinePlanSupport.mineTab()
        val settings = MinePlanSupport.launch<UserSetActivity>(MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.iv_set))).get()
        CoreTestSupport.touch(settings.findViewById(R.id.tvInfo))
        return MinePlanSupport.launch<EditorUserInfoActivity>(CoreTestSupport.nextStarted()!!).get()
    }

    @Test
    fun theIntroductionStopsAtItsCount() {
        MinePlanSupport.start("13800001034")
        // The introduction editor opened from the info page gets its text from there rather than
        // from an extra set by the test.
        CoreTestSupport.touch(infoPage().findViewById(R.id.rr_editor_content))
        val page = MinePlanSupport.launch<EditorMeActivity>(CoreTestSupport.nextStarted()!!).get()
        // 150 characters are typed, but the count stops at 140, so the field holds no more than
        // 140.
        page.findViewById<EditText>(R.id.et_my_info).setText("跑".repeat(150))
        assertEquals("140/140个字符，有意思的简介会吸引更多关注~", page.findViewById<TextView>(R.id.descTv).text.toString())
    }

    @Test
    fun aPictureFromTheAlbumBecomesTheAvatar() {
        val server = MinePlanSupport.start("13800001035")
        // Granting storage and camera up front lets the pick sheet open without a permission
        // prompt.
        shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        java.io.File(pictures, "me.png").outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val info = infoPage()

        CoreTestSupport.touch(info.findViewById(R.id.picLayout))
        // once the permission helper has checked, the sheet's first row is the album, above 取消
        MinePlanSupport.await { ShadowDialog.getLatestDialog() is SelectDialog }
        // The 取消 row and the choice rows share one parent, so that parent's children are the
        // sheet's rows.
        val sheet = Views.all(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text == "取消" }.parent as android.view.ViewGroup
        CoreTestSupport.touch(sheet.getChildAt(0))
        val album = MinePlanSupport.launch<AlbumActivity>(CoreTestSupport.nextStarted()!!).get()
        val grid = Views.all(album.window.decorView).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().first()
        Views.rows(grid)
        // the first tile takes a photo; the picture follows
        CoreTestSupport.touch(grid.getChildAt(1))
        // The crop page starts straight after the picture is picked, so its intent is the next one
        // started.
        val cropIntent = CoreTestSupport.nextStarted()!!
        val crop = MinePlanSupport.launch<DurbanActivity>(cropIntent).get()
        CoreTestSupport.touch(Views.all(crop.window.decorView).first { it is TextView && it.text == "完成" })
        val (code, data) = MinePlanSupport.result(crop)
        // The crop result goes back to the info page by hand, with the same intent, as Robolectric
        // does not deliver it.
        shadowOf(info).receiveResult(cropIntent, code, data)
        // After the upload, the server's picture points under /files/, which only an upload sets.
        MinePlanSupport.await { server.user("13800001035")!!.get("picture")?.asString.orEmpty().contains("/files/") }
    }

    @Test
    fun theNoticeRowOpensSystemSettingsWherePushIsSwitchedOff() {
        MinePlanSupport.start("13800001036")
        val (_, tab) = MinePlanSupport.mineTab()
        val settings = MinePlanSupport.launch<UserSetActivity>(MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.iv_set))).get()
        CoreTestSupport.touch(settings.findViewById(R.id.rl_userinfo_notice))
        val page = MinePlanSupport.launch<SystemSetActivity>(CoreTestSupport.nextStarted()!!).get()
        // The switch starts on, so one touch turns push off.
        CoreTestSupport.touch(page.findViewById(R.id.isDefaultSw))
        // The default of true means the check passes only if false was actually written under
        // pushStatus.
        assertFalse(MMKV.defaultMMKV().decodeBool("pushStatus", true))
    }
}
