package com.cynelin.cosmetology.community

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.server.StandInServer

/**
 * What the community and H5 tests share: the backend stand-in with a signed-in user, the area's
 * routes and Koin modules, and reading or tapping what a screen shows.
 */
object Community {

    /** Phone of the seeded user 1 (小美), who follows user 2 and is followed by user 3. */
    const val ME = "13800000001"

    fun start(phone: String? = ME): StandInServer {
        val server = Backend.use()
        phone?.let { Backend.signIn(it) }
        return server
    }

    fun idle() = CoreTestSupport.idle()

    /** Waits (running the main looper) until [done] holds. */
    fun await(done: () -> Boolean) = CoreTestSupport.await(done)

    /** Every TextView text under [root], in layout order. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Lays the window out at a phone's size so lists create their rows. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2200)
        idle()
    }

    /** Waits until a view under the window shows [text] (a part of it), and returns that view. */
    fun awaitText(activity: Activity, text: String): TextView {
        var found: TextView? = null
        await {
            layout(activity)
            found = find(activity.window.decorView, text)
            found != null
        }
        return found!!
    }

    fun find(root: View, text: String): TextView? {
        if (root is TextView && root.visibility == View.VISIBLE && root.text.toString().contains(text)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * A WebView does not load pages here: each page under the window is told its page finished
     * loading, as the browser engine would, and the delayed work after it runs.
     */
    fun finishWebPages(activity: Activity) {
        fun walk(v: View) {
            if (v is WebView) {
                val web = org.robolectric.Shadows.shadowOf(v)
                web.webViewClient?.onPageFinished(v, web.lastLoadedUrl ?: "about:blank")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        CoreTestSupport.advance(1000)
        layout(activity)
    }

    /** Taps the view showing [text] (or its nearest clickable parent). */
    fun tap(activity: Activity, text: String) {
        var v: View? = awaitText(activity, text)
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        idle()
    }
}
