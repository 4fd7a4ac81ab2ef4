package com.cynelin.cosmetology.mineplan

import android.widget.EditText
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_mine.HeaderSetActivity
import com.cynelin.cosmetology.modular_mine.UploadNickNameActivity
import com.cynelin.cosmetology.modular_mine.UserSetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Jobs: the settings page from the "Mine" tab (its rows and logging out) and changing the
 * nickname, with the nickname's length rule.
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
        assertEquals("138 **** 1031", settings.findViewById<TextView>(R.id.tvPhone).text.toString())
        MinePlanSupport.assertStarted(MinePlanSupport.tapAndFollow(settings.findViewById(R.id.tv_user_header)), HeaderSetActivity::class.java)

        settings.findViewById<TextView>(R.id.logoutTv).performClick()
        CoreTestSupport.idle()
        Views.clickText(settings.supportFragmentManager.fragments.last().requireView(), "确定")
        CoreTestSupport.idle()
        assertNull(UserInfoStore.getUserInfoOrNull())
        assertEquals("com.cynelin.cosmetology.modular_login.ui.LoginActivity", Backend.routedTo())
    }

    @Test
    fun aNewNicknameIsSavedAndTooShortOneRefused() {
        val server = MinePlanSupport.start("13800001032")
        val page = MinePlanSupport.launch<UploadNickNameActivity>(
            android.content.Intent(CoreTestSupport.app, UploadNickNameActivity::class.java).putExtra("nickname", "旧名")
        ).get()
        val field = page.findViewById<EditText>(R.id.etNickname)
        field.setText("a")
        Views.clickText(page.window.decorView, "确定")
        assertEquals("请输入2-15个字", ShadowToast.getTextOfLatestToast())

        field.setText("新昵称")
        Views.clickText(page.window.decorView, "确定")
        MinePlanSupport.await { page.isFinishing }
        assertEquals("新昵称", server.user("13800001032")!!.get("nick").asString)
        assertEquals("新昵称", UserInfoStore.getUserInfo().nick)
    }
}
