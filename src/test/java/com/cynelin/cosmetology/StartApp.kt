package com.cynelin.cosmetology

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.modular_base.widget.inputView.VerificationCodeInputView
import com.cynelin.cosmetology.server.StandInServer
import com.sankuai.waimai.router.Router
import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (not part of the test run; see README): starts the real Application and
 * SplashActivity (or the router path given as -Droute=...) against the backend stand-in, follows the
 * screens the app opens by itself, and for each one saves a PNG under target/screens/ and prints its
 * visible texts. -Dphone=... starts as that (seeded) user, signed in, with the guide already seen.
 * -Dlogin=... starts as a new user with that phone number and does on each page what the user does:
 * through the guide and the consent to login, the captcha and the SMS code (read from the stand-in,
 * which keeps what it sent), the profile basics and a nickname, to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = Backend.use()
        println("backend stand-in: ${server.baseUrl()}")
        System.getProperty("phone")?.takeIf { it.isNotBlank() }?.let { phone ->
            Backend.signIn(phone)
            MMKV.defaultMMKV().encode("guideLoadingAnimation", 1)
            MMKV.defaultMMKV().encode("hasAgreementAgreed", true)
        }
        System.getProperty("login")?.takeIf { it.isNotBlank() }?.let {
            // the new user allows what the app asks for (the system's permission dialogs are not shown here)
            val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            shadowOf(app).grantPermissions(*asked.orEmpty())
        }
        val route = System.getProperty("route")?.takeIf { it.isNotBlank() }
        var next: Intent? = if (route == null) Intent(app, SplashActivity::class.java) else {
            Router.startUri(app, route)
            shadowOf(app).nextStartedActivity ?: error("no screen is registered for $route")
        }
        val out = File("target/screens").apply { deleteRecursively(); mkdirs() }
        var n = 0
        while (next != null && n < (System.getProperty("screens")?.toIntOrNull() ?: 8)) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, next).setup().get()
            next = settle(app)
            val name = "%02d-%s".format(++n, type.simpleName)
            shoot(activity, File(out, "$name.png"))
            println("== screen $name (${type.name})")
            texts(activity.window.decorView).forEach { println("   $it") }
            val login = System.getProperty("login")?.takeIf { it.isNotBlank() }
            if (next == null && login != null && act(activity, login, server)) next = settle(app)
        }
        println("== ${n} screen(s) saved under ${out.path}")
    }

    /** What a new user with [phone] does on [activity]; false when the page asks for nothing. */
    private fun act(activity: Activity, phone: String, server: StandInServer): Boolean {
        fun v(name: String) = activity.findViewById<View>(activity.resources.getIdentifier(name, "id", activity.packageName))
        fun type(name: String, text: String) = (v(name) as EditText).setText(text)
        when (activity.javaClass.simpleName) {
            "GuideActivity" -> v("enterTv").performClick()
            "LoadingActivity" -> { (v("check_box") as CheckBox).isChecked = true; v("im_next").performClick() }
            "LoginActivity" -> { type("mUserName", phone); v("btn_send").performClick() }
            "GraphicVerificationActivity" -> type("inputcodeEditlinear", server.lastCaptcha())
            "LoginByCodeActivity" -> (v("inputcode_editlinear") as VerificationCodeInputView).editText.setText(server.lastSmsCode(phone))
            "PerfectInformationActivity" -> {
                v("imMan").performClick()
                val year = pickers(v("timePanel") as ViewGroup).first()
                val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener")
                    .apply { isAccessible = true }.get(year) as NumberPicker.OnValueChangeListener
                year.value -= 30
                listener.onValueChange(year, year.value + 30, year.value)
                v("tvLoginPas").performClick()
            }
            "PerfectHeightActivity" -> {
                v("btn_next").performClick()
                shadowOf(Looper.getMainLooper()).idle()
                ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag("LinkDialogFragment") as DialogFragment)
                    .requireView().findViewById<View>(R.id.sureTv).performClick()
            }
            "PersonalPicActivity" -> { type("etNickname", "新用户${phone.takeLast(4)}"); v("btnInfoPic").performClick() }
            else -> return false
        }
        return true
    }

    private fun pickers(group: ViewGroup): List<NumberPicker> = (0 until group.childCount).flatMap {
        when (val child = group.getChildAt(it)) {
            is NumberPicker -> listOf(child)
            is ViewGroup -> pickers(child)
            else -> emptyList()
        }
    }

    /** Runs the app for up to 6 s of its time (network answers on real threads); the next page it opens. */
    private fun settle(app: android.app.Application): Intent? {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(15)
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        return null
    }

    private fun shoot(activity: Activity, file: File) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
