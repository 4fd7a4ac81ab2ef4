package com.cynelin.cosmetology.main

import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cynelin.cosmetology.SplashActivity
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.loading.LoadingActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A user without an account is asked to agree to the terms before the login page opens.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    /**
     * Login is named by a class-name string; MainSupport.opened matches it against started intents
     * or, when that class is not in the build, against the router's not-found log.
     */
    private val login = "com.cynelin.cosmetology.modular_login.ui.LoginActivity"

    @Before
    fun setUp() {
        MainSupport.use()
        MMKV.defaultMMKV().encode("hasAgreementAgreed", false)
    }

    /**
     * Reads false when the key was never written, so the flag counts as set only after a page
     * stored true.
     */
    private fun agreed() = MMKV.defaultMMKV().decodeBool("hasAgreementAgreed", false)

    /** The launcher without a stored user opens the agreement page; it is built from that intent. */
    private fun openFromLauncher(): LoadingActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Unlike the advert path, the splash page has already finished right after setup here,
        // without waiting.
        assertTrue(splash.isFinishing)
        val started = CoreTestSupport.nextStarted()!!
        assertEquals(LoadingActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(LoadingActivity::class.java, started).setup().get()
    }

    @Test
    fun tickingTheBoxAndGoingOnOpensLoginAndRemembersTheConsent() {
        val page = openFromLauncher()
        page.findViewById<CheckBox>(R.id.check_box).isChecked = true
        page.findViewById<TextView>(R.id.im_next).performClick()
        assertNotNull(MainSupport.opened(login))
        assertTrue(agreed())
        assertTrue(page.isFinishing)
    }

    @Test
    fun goingOnWithoutTheBoxAsksFirstAndOnlyConfirmingCounts() {
        val page = openFromLauncher()
        page.findViewById<TextView>(R.id.im_next).performClick()
        // Runs the main looper so the dialog fragment's transaction is committed before it is
        // looked up by tag.
        CoreTestSupport.idle()
        var dialog = page.supportFragmentManager.findFragmentByTag("AgreeDialog") as DialogFragment
        // cancelling leaves nothing agreed and the page open
        dialog.requireView().findViewById<TextView>(R.id.cancelTv).performClick()
        CoreTestSupport.idle()
        assertFalse(agreed())
        assertFalse(page.isFinishing)

        page.findViewById<TextView>(R.id.im_next).performClick()
        CoreTestSupport.idle()
        dialog = page.supportFragmentManager.findFragmentByTag("AgreeDialog") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.sureTv).performClick()
        assertTrue(page.findViewById<CheckBox>(R.id.check_box).isChecked)
        assertNotNull(MainSupport.opened(login))
        assertTrue(agreed())
        assertTrue(page.isFinishing)
    }
}
