package com.cynelin.cosmetology.mineplan

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_mine_export.FragmentProvider
import com.cynelin.cosmetology.server.StandInServer
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the mine and plan tests share: the backend stand-in with a signed-in user, the router's
 * registrations of the two modules, the "Mine" tab as the main shell asks for it, and following
 * the pages a tap opens.
 */
object MinePlanSupport {

    /** Starts signed in as a user of its own ([phone]), with the mine and plan modules registered. */
    fun start(phone: String, nick: String = "用户$phone"): StandInServer {
        val server = Backend.use()
        server.seedUser(phone, "123456a", nick)
        Backend.signIn(phone)
        return server
    }

    /** The host page of the last [mineTab], to pause and resume as the pages opened over it do. */
    lateinit var host: ActivityController<AppCompatActivity>

    /** The "Mine" tab, got from the router the way the main shell gets it, shown in a host page. */
    fun mineTab(): Pair<AppCompatActivity, Fragment> {
        val fragment = Router.getService(FragmentProvider::class.java, "/ModuleMineRouteConstMineFragment").provideInstance()
        this.host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = this.host.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        CoreTestSupport.idle()
        return host to fragment
    }

    /** Taps [view] and returns the page it started (by intent or by route). */
    fun tapAndFollow(view: View): Intent {
        view.performClick()
        CoreTestSupport.idle()
        return CoreTestSupport.nextStarted() ?: error("nothing was started")
    }

    /** Starts the activity an intent names, runs it to resumed and lets its requests finish. */
    fun <T : Activity> launch(intent: Intent): ActivityController<T> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        CoreTestSupport.idle()
        return controller
    }

    /** Waits for [done] while requests finish. */
    fun await(done: () -> Boolean) = CoreTestSupport.await(done)

    fun assertStarted(intent: Intent, cls: Class<*>) = assertEquals(cls.name, intent.component!!.className)

    /** The result an activity finished with: code and data. */
    fun result(activity: Activity): Pair<Int, Intent?> =
        shadowOf(activity).resultCode to shadowOf(activity).resultIntent
}
