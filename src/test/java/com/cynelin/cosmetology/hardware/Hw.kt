package com.cynelin.cosmetology.hardware

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_hardware.BindTipActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.FatHardwareDataActivity
import com.cynelin.cosmetology.modular_hardware.fat.FatLinkActivity
import com.cynelin.cosmetology.modular_hardware_export.FatLaunch
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_hardware.util.PillowLinkUtil
import com.cynelin.cosmetology.modular_base.net2.RepositoryHolder
import com.cynelin.cosmetology.server.StandInServer
import com.google.gson.Gson
import devices.FakePillow
import devices.FakeScale
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import g.g.a.ScaleManager
import com.google.gson.JsonObject
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/**
 * What the hardware tests share: the backend stand-in with a signed-in user, the hardware routes and
 * Koin modules, Bluetooth on, and pages started from the intents the app itself sent.
 */
object Hw {

    const val PHONE = "13800000001"

    val app get() = CoreTestSupport.app

    lateinit var server: StandInServer

    /** The signed-in user's phone. */
    var phone = PHONE

    private var freshUsers = 0

    /** A phone number no test has used, for a user with no records yet. */
    fun freshPhone(): String = "1371234%04d".format(++freshUsers)

    /** Starts a test: server, signed-in user, routes and modules, Bluetooth and permissions. */
    fun start(phone: String = PHONE): StandInServer {
        this.phone = phone
        server = Backend.use()
        Backend.signIn(phone)
        // the whole profile, as the login page stores it (the body-composition formula needs it)
        UserInfoStore.saveUserInfo(Gson().fromJson(server.user(phone), UserInfo::class.java))
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        // the scale and pillow SDKs keep the first Application they saw; on a phone there is one per process
        device.settings.AppConfig.getInstance().initialize(app)
        // and the home tab of an earlier test may have left the scale SDK searching or listening
        ScaleManager.getInstance().stopSearch()
        ScaleManager.getInstance().stopDataReceiveService()
        PillowLinkUtil.getInstance().p200aHelper = null
        // the link util lives as long as the process, Koin as long as one test's Application
        PillowLinkUtil::class.java.getDeclaredField("netRequestImpl\$delegate").apply { isAccessible = true }
            .set(PillowLinkUtil.getInstance(), lazy { GlobalContext.get().koin.get<RepositoryHolder>() })
        listOf("com.pelrerex.sdk.p200a.P200AHelper" to "helper", "app.device.DeviceManager2" to "instance",
            "app.device.SleepDevice" to "instance").forEach { (type, field) ->
            Class.forName(type).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        shadowOf(app).grantPermissions(
            "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
        )
        return server
    }

    fun user(): JsonObject = server.user(phone)!!

    fun uid(): Int = user().get("id").asInt

    /** The next page the app started, built and shown. */
    fun <T : Activity> next(type: Class<T>): T {
        var intent: Intent? = null
        until {
            intent = CoreTestSupport.nextStarted()
            intent != null
        }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component!!.className}, not ${type.name}" }
        return open(type, intent)
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val controller: ActivityController<T> = Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup()
        CoreTestSupport.idle()
        return controller.get()
    }

    fun click(view: View) {
        view.performClick()
        CoreTestSupport.idle()
    }

    /**
     * Waits until [done] holds, letting the main looper's clock run on at the pace of real time (the
     * Bluetooth SDKs time their steps on it); fails after 30 s (the SDKs run on real threads, slower on a busy machine).
     */
    /** Measures and lays out [list] at the phone's width, so that its rows are bound. */
    fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun rows(table: String): List<JsonObject> = server.db().t(table).all()

    /**
     * A scale bound as a user binds one: the tips page, the link page's scan, a tap on the scale found
     * (pairing, after which the scale drops the link). Returns the scale and the device home the app opened.
     */
    fun boundScale(): Pair<FakeScale, FatHardwareDataActivity> {
        val scale = FakeScale("C8:B2:1E:44:10:01", "LS212-B", "4A1B2C3D", 0x02)
        scale.powerOn(app)
        FatLaunch.launch(app)
        val tips = next(BindTipActivity::class.java)
        check(!tips.findViewById<TextView>(R.id.bindTv).isEnabled) { "bind enabled before the agreement is ticked" }
        click(tips.findViewById(R.id.checkLayout))
        click(tips.findViewById(R.id.bindTv))

        val link = next(FatLinkActivity::class.java)
        // the scale advertises until the page's scan has found it
        until { scale.advertise(); (link.bottomDialog?.findViewById<RecyclerView>(R.id.deviceRl)?.adapter?.itemCount ?: 0) > 0 }
        val list = link.bottomDialog!!.findViewById<RecyclerView>(R.id.deviceRl)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        click(list.getChildAt(0))
        return scale to next(FatHardwareDataActivity::class.java)
    }

    /**
     * Nights the bound pillow recorded, synced the way the home tab's auto-connect does it; returns
     * the new sleep records, newest first.
     */
    fun syncedNights(vararg minutes: Int): List<JsonObject> {
        val address = "C4:7C:8D:6A:10:01"
        val id = "HP-1A2B3C4D5E"
        val pillow = FakePillow(address, id)
        // nights of the last two days (the user has none synced yet: see freshPhone)
        val start = System.currentTimeMillis() / 1000 - 2 * 86_400
        minutes.forEachIndexed { i, m -> pillow.addNight((start + i * 43_200).toInt(), m) }
        pillow.powerOn(app)
        PillowLocalUtil.saveDevice(id, id, address, "1.0", 1, 80)
        val before = rows("sleepRecords").map { it.get("id").asInt }.toSet()
        PillowLinkUtil.getInstance().autoConnect()
        runCatching { until { rows("sleepRecords").count { it.get("id").asInt !in before } == minutes.size } }.onFailure {
            println("DBG sync conn=${PillowLinkUtil.getInstance().isConnected()} fake=${pillow.isConnected()} req=${server.requests().takeLast(4)} n=${rows("sleepRecords").count { it.get("id").asInt !in before }}")
            throw it
        }
        PillowLinkUtil.getInstance().remove()
        return rows("sleepRecords").filter { it.get("id").asInt !in before }.sortedByDescending { it.get("createTime").asString }
    }
}
