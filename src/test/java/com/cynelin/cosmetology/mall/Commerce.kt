package com.cynelin.cosmetology.mall

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.server.StandInServer
import com.google.gson.JsonObject
import com.sankuai.waimai.router.Router
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * What the mall, salon and login tests share: the backend, the router registrations and Koin
 * modules of these modules, a signed-in customer, and small helpers to drive screens.
 */
object Commerce {

    fun start(): StandInServer {
        val server = Backend.use()
        // pictures (the captcha image) go to the sandbox's external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        ShadowToast.reset()
        return server
    }

    private val zone: java.util.TimeZone = java.util.TimeZone.getDefault()

    /**
     * Sets the wall clock that the app and the stand-in read to [hour]:[minute] (of today or a day
     * next to it) by the JVM's time zone, their millis staying real; [clockBack] undoes it.
     */
    fun clockAt(hour: Int, minute: Int) {
        val shift = Math.floorMod(hour * 60 + minute - System.currentTimeMillis() / 60_000, 1440L).let { if (it > 720) it - 1440 else it }
        val id = String.format("GMT%s%02d:%02d", if (shift < 0) "-" else "+", Math.abs(shift) / 60, Math.abs(shift) % 60)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(id))
    }

    fun clockBack() = java.util.TimeZone.setDefault(zone)

    /** Signs [phone] in with a full profile (salon calls need the customer id); returns the user row. */
    fun signIn(phone: String): JsonObject {
        Backend.signIn(phone)
        val row = Backend.server.user(phone)!!
        UserInfoStore.saveUserInfo(
            UserInfo(
                id = row.get("id").asInt, customerId = row.get("customerId")?.asInt ?: 0, mobile = phone,
                nick = row.get("nick")?.asString, height = "165", weight = "55", sex = 2
            )
        )
        return row
    }

    /** Opens a router path (or scheme url) as another module would, and builds the started page. */
    fun <T : Activity> open(url: String): T {
        Router.startUri(CoreTestSupport.app, url)
        return build(CoreTestSupport.nextStarted()!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> build(intent: Intent): T {
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits for the next page started and returns its intent. */
    fun awaitStarted(): Intent {
        var started: Intent? = null
        await { started = CoreTestSupport.nextStarted(); started != null }
        return started!!
    }

    /**
     * Waits until the router was asked for a page: the started intent, or (when that page's class
     * is not in the build) null with the class the router looked for.
     */
    fun awaitRoute(): Pair<String, Intent?> {
        var started: Intent? = null
        var page: String? = null
        await {
            started = CoreTestSupport.nextStarted()
            page = started?.component?.className ?: Backend.routedTo()
            page != null
        }
        return page!! to started
    }

    fun awaitRouted(): String = awaitRoute().first

    /** The next page started, built. */
    fun <T : Activity> next(): T = build(CoreTestSupport.nextStarted()!!)

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A finger's tap on the middle of [v]: down and up dispatched to its window, the main looper run between. */
    fun touch(v: View) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        val t = android.os.SystemClock.uptimeMillis()
        v.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        CoreTestSupport.idle()
        v.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        CoreTestSupport.idle()
    }

    /** Confirms the app's two-button dialog (NormalDialogFragment). */
    fun confirmDialog(activity: FragmentActivity) {
        CoreTestSupport.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("LinkDialogFragment") as DialogFragment
        dialog.requireView().findViewById<View>(com.cynelin.cosmetology.R.id.sureTv).performClick()
        CoreTestSupport.idle()
    }

    /** Adds a row to a table of the backend stand-in (what another page or the back office would have made). */
    fun seed(table: String, vararg fields: Pair<String, Any?>): JsonObject {
        val row = JsonObject()
        fields.forEach { (k, v) ->
            when (v) {
                null -> row.add(k, com.google.gson.JsonNull.INSTANCE)
                is Number -> row.addProperty(k, v)
                is Boolean -> row.addProperty(k, v)
                is com.google.gson.JsonElement -> row.add(k, v)
                else -> row.addProperty(k, v.toString())
            }
        }
        return Backend.server.db().t(table).insert(row)
    }

    fun seedAddress(userId: Int, province: String = "广东省") = seed(
        "addresses", "userId" to userId, "receiver" to "林小姐", "receiverMobile" to "13800001234",
        "provinceName" to province, "cityName" to "深圳市", "areaName" to "南山区", "detailAddress" to "科技园1号",
        "isApprove" to true
    )

    /** The rows a list shows, laid out tall enough for all of them. */
    fun rows(list: androidx.recyclerview.widget.RecyclerView): List<View> {
        CoreTestSupport.idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, maxOf(list.measuredHeight, 20000))
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Every text under a view, depth first. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The content of the dialog shown last (bottom sheets included). */
    fun dialogView(): View {
        CoreTestSupport.idle()
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** Waits for [done]; on a time-out the requests made and the log tell why. */
    fun await(done: () -> Boolean) {
        try {
            CoreTestSupport.await(done)
        } catch (e: IllegalStateException) {
            throw AssertionError("timed out; requests " + Backend.server.requests().takeLast(8) + "; log " +
                ShadowLog.getLogs().filter { it.type >= android.util.Log.DEBUG && it.tag != "WMRouter" || it.throwable != null }.takeLast(12).map { it.tag + ": " + it.msg + " " + (it.throwable ?: "") })
        }
    }
}
