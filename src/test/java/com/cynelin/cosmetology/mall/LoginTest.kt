package com.cynelin.cosmetology.mall

import android.widget.EditText
import android.widget.NumberPicker
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.inputView.VerificationCodeInputView
import com.cynelin.cosmetology.modular_login.LoginInterceptorActivity
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.ui.GraphicVerificationActivity
import com.cynelin.cosmetology.modular_login.ui.LoginActivity
import com.cynelin.cosmetology.modular_login.ui.LoginByCodeActivity
import com.cynelin.cosmetology.modular_login.ui.LoginByPasswordActivity
import com.cynelin.cosmetology.modular_login.ui.PerfectHeightActivity
import com.cynelin.cosmetology.modular_login.ui.PerfectInformationActivity
import com.cynelin.cosmetology.modular_login.ui.PhoneCodeActivity
import com.cynelin.cosmetology.modular_login.ui.UploadPasswordActivity
import com.cynelin.cosmetology.modular_login.ui.UploadPhoneActivity
import com.cynelin.cosmetology.server.StandInServer
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Login: SMS and password login, the captcha path, profile completion, phone and password change, interception. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the captcha picture is decoded from its file
class LoginTest {

    /**
     * Assigned in start() from Commerce.start before each test and used to seed users and read
     * codes, requests and rows.
     */
    private lateinit var server: StandInServer

    @Before
    fun start() {
        // Commerce.start comes first because it sets up the backend, mounts external storage for
        // the captcha picture and resets toasts, so each test's toast checks see only its own
        // toasts.
        server = Commerce.start()
        // Every test begins signed out, so the UserInfoStore assertions reflect only what that
        // test's flow saved.
        UserInfoStore.clearUserInfo()
        // Both permissions are granted before any page opens, so pages that check them go on
        // without a permission prompt.
        org.robolectric.Shadows.shadowOf(CoreTestSupport.app).grantPermissions(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * No button is clicked after this in the tests: setting the inner EditText's text is enough
     * for the code page to submit the code.
     */
    private fun enterCode(page: LoginByCodeActivity, code: String) =
        page.findViewById<VerificationCodeInputView>(R.id.inputcode_editlinear).editText.setText(code)

    /** A known phone gets its code, logs in, registers the device and reaches the main screen. */
    @Test
    fun smsLoginOfAKnownPhoneReachesTheMainScreen() {
        // Seeding the phone makes it known, so the login page goes straight to the code page; the
        // next test shows that an unknown phone goes to the captcha first.
        server.seedUser("13911110001", "secret12", "阿青")
        val login = Commerce.open<LoginActivity>("/ModuleLoginRouteConstLoginActivity")
        Commerce.type(login, R.id.mUserName, "13911110001")
        Commerce.click(login, R.id.btn_send)
        val codePage = Commerce.build<LoginByCodeActivity>(Commerce.awaitStarted())
        // The code page for a known phone carries an int type of 1, while the captcha path passes
        // the string "2".
        assertEquals(1, codePage.intent.getIntExtra("type", 0))
        // The code is read from the server's last SMS for the phone, so the test does not depend
        // on how codes are made.
        enterCode(codePage, server.lastSmsCode("13911110001"))
        // awaitRouted returns the started class or, if that page is not in the build, the class
        // the router looked for, so only a loose "main" match is checked.
        assertTrue(Commerce.awaitRouted().contains("main", ignoreCase = true))
        assertEquals("13911110001", UserInfoStore.getUserInfo().mobile)
        // A positive deviceId in MMKV shows that the device registration reply was stored.
        assertTrue(MMKV.defaultMMKV().decodeInt("deviceId", 0) > 0)
        assertTrue(login.isFinishing && codePage.isFinishing)
    }

    /** A new phone must pass the graphic captcha (000102); the new account then completes its profile. */
    @Test
    fun aNewPhonePassesTheCaptchaThenCompletesItsProfile() {
        // No user is seeded, so the server treats this phone as new.
        val login = Commerce.open<LoginActivity>("/ModuleLoginRouteConstLoginActivity")
        Commerce.type(login, R.id.mUserName, "13911110002")
        Commerce.click(login, R.id.btn_send)
        val captchaIntent = Commerce.awaitStarted()
        assertEquals(GraphicVerificationActivity::class.java.name, captchaIntent.component!!.className)
        assertEquals("2", captchaIntent.getStringExtra("type"))
        // Before the captcha is passed the server holds no SMS code for the phone.
        assertNull("no code without the captcha", server.lastSmsCode("13911110002"))
        val captcha = Commerce.build<GraphicVerificationActivity>(captchaIntent)
        // The captcha is read only after the page has requested captcha.jpg, so lastCaptcha
        // matches the picture this page shows.
        Commerce.await { server.requests().any { it.contains("captcha.jpg") } }
        // As with the SMS code, setting the text submits it and opens the code page.
        captcha.findViewById<EditText>(R.id.inputcodeEditlinear).setText(server.lastCaptcha())
        val codePage = Commerce.build<LoginByCodeActivity>(Commerce.awaitStarted())
        enterCode(codePage, server.lastSmsCode("13911110002"))
        // The code registers the account on the server, and a new account goes to profile
        // completion instead of the main screen.
        assertEquals(PerfectInformationActivity::class.java.name, Commerce.awaitStarted().component!!.className)
        assertTrue(server.user("13911110002") != null)
    }

    /** A wrong captcha is refused with the server's message and no code is sent. */
    @Test
    fun aWrongCaptchaSendsNoCode() {
        // Built with the phone and type extras that the login page would pass, skipping the login
        // page.
        val captcha = Commerce.build<GraphicVerificationActivity>(
            android.content.Intent(CoreTestSupport.app, GraphicVerificationActivity::class.java)
                .putExtra("phone", "13911110003").putExtra("type", "2")
        )
        Commerce.await { server.requests().any { it.contains("captcha.jpg") } }
        // The value only has to differ from the real captcha: "0000" unless that is the captcha,
        // otherwise "1111".
        captcha.findViewById<EditText>(R.id.inputcodeEditlinear).setText("0000".takeIf { it != server.lastCaptcha() } ?: "1111")
        Commerce.await { Commerce.toast() != null }
        assertEquals("图形验证码错误", Commerce.toast())
        assertNull(server.lastSmsCode("13911110003"))
        // A refused captcha starts no page at all.
        assertNull(CoreTestSupport.nextStarted())
    }

    /** The third wrong code switches to the graphic captcha. */
    @Test
    fun threeWrongCodesSwitchToTheGraphicCaptcha() {
        server.seedUser("13911110004", "secret12", null)
        val login = Commerce.open<LoginActivity>("/ModuleLoginRouteConstLoginActivity")
        Commerce.type(login, R.id.mUserName, "13911110004")
        Commerce.click(login, R.id.btn_send)
        val codePage = Commerce.build<LoginByCodeActivity>(Commerce.awaitStarted())
        val right = server.lastSmsCode("13911110004")
        // The wrong code is picked the same way: "000000" unless that is the real code, otherwise
        // "111111".
        val wrong = if (right == "000000") "111111" else "000000"
        // The first two wrong codes each show the error toast and stay on the page. The toast is
        // reset so that the next wait needs a fresh toast and does not pass on the old one.
        repeat(2) {
            enterCode(codePage, wrong)
            Commerce.await { Commerce.toast() == "验证码错误" }
            org.robolectric.shadows.ShadowToast.reset()
            assertNull(CoreTestSupport.nextStarted())
        }
        // The third wrong code opens the captcha with type "2" and finishes the code page.
        enterCode(codePage, wrong)
        val next = Commerce.awaitStarted()
        assertEquals(GraphicVerificationActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("type"))
        assertTrue(codePage.isFinishing)
    }

    /**
     * Password login reaches the main screen; a wrong password is refused with the server's message.
     * The device is registered with the login place, empty here, where the known position has no address.
     */
    @Test
    fun passwordLogin() {
        server.seedUser("13911110005", "secret12", null)
        val gps = CoreTestSupport.app.getSystemService(android.location.LocationManager::class.java)
        // A fresh last known GPS fix is set so that login reads a position; the device row is then
        // expected with an empty login place.
        org.robolectric.Shadows.shadowOf(gps).setLastKnownLocation("gps",
            android.location.Location("gps").apply { latitude = 23.13; longitude = 113.26; time = System.currentTimeMillis() })
        // The oldPhone extra prefills the user name field, which is checked next.
        val page = Commerce.build<LoginByPasswordActivity>(
            android.content.Intent(CoreTestSupport.app, LoginByPasswordActivity::class.java).putExtra("oldPhone", "13911110005")
        )
        assertEquals("13911110005", Commerce.text(page, R.id.etInputUsername))
        Commerce.type(page, R.id.etInputPassword, "wrong-one")
        Commerce.click(page, R.id.btnLogin)
        // The login call answers asynchronously, so the test waits for the toast before comparing
        // it.
        Commerce.await { Commerce.toast() != null }
        assertEquals("账号或密码错误", Commerce.toast())
        Commerce.type(page, R.id.etInputPassword, "secret12")
        Commerce.click(page, R.id.btnLogin)
        assertTrue(Commerce.awaitRouted().contains("main", ignoreCase = true))
        assertEquals("13911110005", UserInfoStore.getUserInfo().mobile)
        val uid = server.user("13911110005")!!.get("id").asInt
        // single() also requires that exactly one device row exists for the user, the one from the
        // successful login.
        assertEquals("", server.db().t("loginDevices").by("userId", uid).single().get("loginAddress").asString)
    }

    /** Sex and birthday, then height and weight; the confirmed profile goes on to the portrait page. */
    @Test
    fun profileCompletionHandsTheProfileOn() {
        // Built with no extras, as the first profile page.
        val info = Robolectric.buildActivity(PerfectInformationActivity::class.java).setup().get()
        // Confirming before any birthday is picked is refused with a toast.
        Commerce.click(info, R.id.tvLoginPas)
        assertEquals("出生日期不能在当今日期之后！", Commerce.toast())
        Commerce.click(info, R.id.imMan)
        // The first NumberPicker found depth-first in timePanel is treated as the year.
        val year = info.findViewById<android.view.ViewGroup>(R.id.timePanel).let { findPickers(it) }.first()
        // NumberPicker.setValue does not notify its listener, so the page's private listener is
        // read by reflection and called with the old and new values as a user's scroll would.
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
            .get(year) as NumberPicker.OnValueChangeListener
        val thisYear = java.util.Calendar.getInstance()[java.util.Calendar.YEAR]
        year.value = thisYear - 30
        listener.onValueChange(year, thisYear, thisYear - 30)
        Commerce.click(info, R.id.tvLoginPas)
        val heightIntent = Commerce.awaitStarted()
        assertEquals(1, heightIntent.getIntExtra("sex", 0))
        // Only the year moves back 30, so the age is 30 or 31 depending on whether the month and
        // day still selected have passed this year.
        assertTrue(heightIntent.getIntExtra("age", 0) in 30..31)
        val height = Commerce.build<PerfectHeightActivity>(heightIntent)
        Commerce.click(height, R.id.btn_next)
        // The height page asks for confirmation in the app's two-button dialog before handing the
        // profile on.
        Commerce.confirmDialog(height)
        // The portrait page belongs to the mine module; when it is not in the build only its class
        // name comes back and routed is null, so the extras checks are skipped.
        val (page, routed) = Commerce.awaitRoute()
        assertEquals("com.cynelin.cosmetology.modular_mine.PersonalPicActivity", page)
        routed?.let {
            val user = it.getParcelableExtra<UserUpload>("userUpload")!!
            assertEquals(1, user.sex)
            assertEquals("160", Commerce.text(height, R.id.tvRegisterInfoHeightValue))
            // The height passed on equals the value the height page shows, 160 when left
            // untouched.
            assertEquals(user.height, Commerce.text(height, R.id.tvRegisterInfoHeightValue))
        }
    }

    /**
     * Collects every NumberPicker under the group depth-first, descending into nested groups.
     */
    private fun findPickers(group: android.view.ViewGroup): List<NumberPicker> =
        (0 until group.childCount).flatMap {
            when (val v = group.getChildAt(it)) {
                is NumberPicker -> listOf(v)
                is android.view.ViewGroup -> findPickers(v)
                else -> emptyList()
            }
        }

    /** The signed-in user binds a new number with the code sent to it. */
    @Test
    fun changeTheBoundPhone() {
        // signIn stores a full profile, so the bind page can compare the typed current number with
        // the stored one.
        Commerce.signIn("13911110006")
        val page = Commerce.open<UploadPhoneActivity>("/ModuleLoginRouteConstUploadPhoneActivity")
        // The field ids are reused: etInputUsername takes the current number and etInputPassword
        // the new one.
        Commerce.type(page, R.id.etInputUsername, "13911110099")
        Commerce.type(page, R.id.etInputPassword, "13911110007")
        Commerce.click(page, R.id.btnLogin)
        // A wrong current number is refused on the page itself, so the toast is there right after
        // the click with no wait.
        assertEquals("原手机号输入不正确", Commerce.toast())
        Commerce.type(page, R.id.etInputUsername, "13911110006")
        Commerce.click(page, R.id.btnLogin)
        val codePage = Commerce.build<PhoneCodeActivity>(Commerce.awaitStarted())
        // The code goes to the new number and arrives asynchronously, so the test waits for it.
        Commerce.await { server.lastSmsCode("13911110007") != null }
        Commerce.type(codePage, R.id.et_code, server.lastSmsCode("13911110007"))
        Commerce.click(codePage, R.id.btn_send)
        Commerce.await { codePage.isFinishing }
        assertEquals("修改成功", Commerce.toast())
        assertEquals("13911110007", UserInfoStore.getUserInfo().mobile)
        // The change is checked on both sides: the stored profile and the server row found under
        // the new number.
        assertEquals("13911110007", server.user("13911110007")!!.get("mobile").asString)
    }

    /** A new password with the code; the session ends and the login page opens; the new password logs in. */
    @Test
    fun changeThePassword() {
        Commerce.signIn("13911110008")
        val page = Commerce.open<UploadPasswordActivity>("/ModuleLoginRouteConstUploadPasswordActivity")
        // tv_agin asks the server for a code to the signed-in phone.
        Commerce.click(page, R.id.tv_agin)
        Commerce.await { server.lastSmsCode("13911110008") != null }
        Commerce.type(page, R.id.et_code, server.lastSmsCode("13911110008"))
        Commerce.type(page, R.id.et_new_pass, "newpass99")
        Commerce.click(page, R.id.btn_send)
        // A saved password ends the session: the login page opens and the stored user is cleared.
        assertEquals(LoginActivity::class.java.name, Commerce.awaitStarted().component!!.className)
        assertEquals("密码修改成功", Commerce.toast())
        assertNull(UserInfoStore.getUserInfoOrNull())
        assertEquals("newpass99", server.user("13911110008")!!.get("password").asString)
    }

    /** A password of 6 characters or fewer is not sent. */
    @Test
    fun aShortPasswordIsNotSent() {
        Commerce.signIn("13911110009")
        val page = Commerce.open<UploadPasswordActivity>("/ModuleLoginRouteConstUploadPasswordActivity")
        // "abc123" has six characters, one short of what is sent.
        Commerce.type(page, R.id.et_code, "123456")
        Commerce.type(page, R.id.et_new_pass, "abc123")
        // Requests are counted before the click so that only those made after it are checked.
        val before = server.requests().size
        Commerce.click(page, R.id.btn_send)
        // Nothing should happen here, so there is no condition to wait for; the looper is run 300
        // ms ahead to give any request the chance to be made.
        CoreTestSupport.idle(System.currentTimeMillis() + 300)
        assertTrue(server.requests().drop(before).none { it.contains("updatePassword") })
    }

    /** Signed in elsewhere, the interceptor clears the user and its only button leads to login. */
    @Test
    fun theInterceptorSendsTheUserBackToLogin() {
        Commerce.signIn("13911110010")
        // interceptorType 2 is the signed-in-elsewhere case; building the page alone clears the
        // stored user.
        val page = Commerce.build<LoginInterceptorActivity>(
            android.content.Intent(CoreTestSupport.app, LoginInterceptorActivity::class.java).putExtra("interceptorType", 2)
        )
        assertNull(UserInfoStore.getUserInfoOrNull())
        CoreTestSupport.idle()
        // The dialog is found by its tag; since it cannot be cancelled, its button is the only way
        // on.
        val dialog = page.supportFragmentManager.findFragmentByTag("LinkDialogFragment") as androidx.fragment.app.DialogFragment
        assertTrue(!dialog.isCancelable)
        val texts = allTexts(dialog.requireView())
        assertTrue(texts.toString(), "账号已在其他设备登录" in texts && "如非本人操作，请尽快修改密码" in texts)
        Commerce.confirmDialog(page)
        assertEquals(LoginActivity::class.java.name, Commerce.awaitStarted().component!!.className)
    }

    /**
     * Collects every text under the view depth-first, the same walk as Commerce.texts.
     */
    private fun allTexts(v: android.view.View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
