package com.cynelin.cosmetology.core

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.cynelin.cosmetology.App
import com.cynelin.cosmetology.modular_base.net.ApiRetrofitClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * What the core tests share: the application under test, the main looper and started pages.
 */
object CoreTestSupport {

    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Runs the main looper until idle, also letting background requests finish (up to 10 s). */
    fun idle(untilMs: Long = 0) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (untilMs == 0L) break
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline && System.currentTimeMillis() < untilMs)
    }

    /** Waits until [done] holds, running the main looper meanwhile; fails after 10 s. */
    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger's press on [view]: ACTION_DOWN, then ACTION_UP, the main looper run after each. */
    fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 1f, 1f, 0))
            idle()
        }
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Advances the main looper's clock, running what falls due. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    /** The session cookies live as long as the JVM; each test starts signed out. */
    fun signOut() = ApiRetrofitClient.cookieJar.clear()

    fun className(activity: Activity) = activity.javaClass.name
}
