package com.cynelin.cosmetology.core

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.SplashRepository
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 23: a screen whose request comes back "session gone" (000001) or "signed in elsewhere"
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

    private val server = Backend.use()

    @Before
    fun routes() = CoreTestSupport.registerCompiledRoutes()

    /** The interceptor type it was opened with (-1 while the login module is not in the build). */
    private fun openedInterceptor(): Int {
        Robolectric.buildActivity(Screen::class.java).setup()
        var type = -1
        var page: String? = null
        CoreTestSupport.await {
            val started = CoreTestSupport.nextStarted()
            if (started != null) {
                page = started.component!!.className
                type = started.getIntExtra("interceptorType", -1)
            } else {
                page = page ?: Backend.routedTo()
            }
            page != null
        }
        assertEquals("com.cynelin.cosmetology.modular_login.LoginInterceptorActivity", page)
        return type
    }

    private val loginInBuild =
        runCatching { Class.forName("com.cynelin.cosmetology.modular_login.LoginInterceptorActivity") }.isSuccess

    @Test
    fun sessionGoneOpensTheInterceptorWithType1() {
        server.expireToken(Backend.signIn("13800000105"))
        val type = openedInterceptor()
        if (loginInBuild) assertEquals(1, type)
    }

    @Test
    fun signedInElsewhereOpensTheInterceptorWithType2() {
        Backend.signIn("13800000106")
        server.kickOut(server.user("13800000106")!!.get("id").asInt)
        val type = openedInterceptor()
        if (loginInBuild) assertEquals(2, type)
    }
}
