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
import com.cynelin.cosmetology.modular_login.loginKoinModule
import com.cynelin.cosmetology.modular_mall.mallKoinModule
import com.cynelin.cosmetology.modular_mall.model.ShopRepository
import com.cynelin.cosmetology.modular_salon.salonKoinModule
import com.cynelin.cosmetology.server.StandInServer
import com.google.gson.JsonObject
import com.sankuai.waimai.router.b
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/**
 * What the mall, salon and login tests share: the backend, the router registrations and Koin
 * modules of these modules, a signed-in customer, and small helpers to drive screens.
 */
object Commerce {

    fun start(): StandInServer {
        val server = Backend.use()
        CoreTestSupport.registerCompiledRoutes()
        // mall, login and salon services (Koin modules, the mall tab) until ServiceLoaderInit joins
        listOf("a", "j_2", "s").forEach {
            runCatching { Class.forName("com.sankuai.waimai.router.generated.m.$it").getMethod("a").invoke(null) }
        }
        if (runCatching { GlobalContext.get().koin.get<ShopRepository>() }.isFailure) {
            loadKoinModules(listOf(mallKoinModule, salonKoinModule, loginKoinModule))
        }
        ShadowToast.reset()
        return server
    }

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
        b.b(CoreTestSupport.app, url)
        return build(CoreTestSupport.nextStarted()!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> build(intent: Intent): T {
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The next page started, built. */
    fun <T : Activity> next(): T = build(CoreTestSupport.nextStarted()!!)

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Confirms the app's two-button dialog (NormalDialogFragment). */
    fun confirmDialog(activity: FragmentActivity) {
        val dialog = activity.supportFragmentManager.findFragmentByTag("LinkDialogFragment") as DialogFragment
        dialog.requireView().findViewById<View>(com.cynelin.cosmetology.R.id.sureTv).performClick()
        CoreTestSupport.idle()
    }

    fun await(done: () -> Boolean) = CoreTestSupport.await(done)
}
