/*
 * Builds a minimal BaseVMActivity whose only work is one banner request through
 * BaseViewModel.launch, so the base classes' handling of a login-invalid answer decides which page
 * opens next. openedInterceptor builds that screen, polls for the started intent, checks that it
 * is LoginInterceptorActivity and returns its interceptorType extra, or -1 if the extra is absent.
 * The two tests make the server answer with an expired token or with the user kicked out after
 * signing in.
 */
package com.cynelin.cosmetology.core

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.SplashRepository
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A screen whose request comes back "session gone" (000001) or "signed in elsewhere"
 * (000007) opens the login interceptor with interceptorType 1 or 2.
 */
@RunWith(RobolectricTestRunner::class)
class LoginInterceptTest {

    class BannerModel : BaseViewModel() {
        fun load() {
            launch { SplashRepository().getBanner() }
        }
    }

    class Screen : BaseVMActivity<BannerModel>() {
        override fun getLayoutId() = R.layout.fragment_base
        override fun initView() {}
        override fun initVM() = BannerModel()
        override fun initData() = mViewModel.load()
        override fun startObserve() {}
    }

    /**
     * Backend.use runs as each test instance is created, resetting MMKV settings, cookies and the
     * session before any test body.
     */
    private val server = Backend.use()

    /** The interceptor type the login-invalid answer opened the interceptor page with. */
    private fun openedInterceptor(): Int {
        Robolectric.buildActivity(Screen::class.java).setup()
        var started: android.content.Intent? = null
        // Polling is needed because the request completes in the background; the assignment inside
        // the lambda keeps the intent once it appears.
        CoreTestSupport.await { started = CoreTestSupport.nextStarted(); started != null }
        assertEquals("com.cynelin.cosmetology.modular_login.LoginInterceptorActivity", started!!.component!!.className)
        return started!!.getIntExtra("interceptorType", -1)
    }

    @Test
    fun sessionGoneOpensTheInterceptorWithType1() {
        server.expireToken(Backend.signIn("13800000105"))
        assertEquals(1, openedInterceptor())
    }

    @Test
    fun signedInElsewhereOpensTheInterceptorWithType2() {
        Backend.signIn("13800000106")
        // Kicking out the signed-in user's id makes the server answer the next request as signed
        // in elsewhere.
        server.kickOut(server.user("13800000106")!!.get("id").asInt)
        assertEquals(2, openedInterceptor())
    }
}
