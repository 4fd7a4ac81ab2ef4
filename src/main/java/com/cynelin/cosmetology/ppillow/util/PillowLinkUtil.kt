/*
 * Keeps one shared connection to a pillow device through a P200AHelper and reports each outcome
 * through a single stored callback. connectAuto reuses the saved device from UserManager, while
 * connect takes an explicit name and address. Both start a login whose LoginCallback, on success,
 * reads the battery through BatteryCallback, saves the device record and then reports success.
 * isConnecting and endConnect are shared by every caller. disconnect drops the helper and forgets
 * the saved device.
 */
package com.cynelin.cosmetology.ppillow.util

import android.content.Context
import com.cynelin.cosmetology.bean.device.LocalDeviceBean
import com.cynelin.cosmetology.util.UserManager
import com.pelrerex.sdk.manager.CallbackData
import com.pelrerex.sdk.p200a.P200AHelper
import com.pelrerex.sdk.p200a.domain.BatteryBean
import com.pelrerex.sdk.p200a.domain.LoginBean
import app.device.callback.ResultCallback

class PillowLinkUtil {
    companion object {
        val instance = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = PillowLinkUtil()
    }

    var p200aHelper: P200AHelper? = null
    var isConnecting = false
    /**
     * Only one listener is held, and each connect call replaces it, so a caller waiting on an
     * in-flight attempt is not notified if a later call overwrites it.
     */
    var endConnect: (Boolean) -> Unit = {}

    private fun init(context: Context?) {
        if (p200aHelper == null) {
            p200aHelper = P200AHelper.getInstance(context)
        }
    }

    /**
     * Stores end first, so a call made while a connection is already in progress returns quietly
     * but still receives that attempt's result.
     */
    fun connectAuto(context: Context?, end: (Boolean) -> Unit) {
        endConnect = end
        init(context)
        if (p200aHelper!!.isConnected()) {
            endConnect(true)
            return
        }
        if (isConnecting) {
            return
        }
        val deviceInfo: LocalDeviceBean? = UserManager.getDeviceInfo()
        if (deviceInfo != null) {
            connect(context, deviceInfo.deviceName, deviceInfo.deviceAddress, endConnect)
        } else {
            endConnect(false)
        }
    }

    fun connect(context: Context?, deviceName: String, address: String, end: (Boolean) -> Unit) {
        endConnect = end
        connect(context, deviceName, address)
    }

    private fun connect(context: Context?, deviceName: String, address: String) {
        if (p200aHelper == null) {
            init(context)
        }
        // Set before the request starts and cleared only after a login failure or once the battery
        // step finishes.
        isConnecting = true
        p200aHelper?.connect(
            deviceName, address, "46-0",
            UserManager.getUser().id, 10000,
            LoginCallback(deviceName, address)
        )
    }

    /**
     * Nulling the helper makes the next init fetch a fresh instance, and clearing the stored
     * device makes connectAuto report false until connect succeeds again.
     */
    fun disconnect() {
        p200aHelper?.disconnect()
        p200aHelper = null
        UserManager.clearDeviceInfo()
    }

    // On a successful login, reads the battery level before reporting the connection as done
    private inner class LoginCallback(private val deviceName: String, private val address: String) : ResultCallback<Any> {
        @Suppress("UNCHECKED_CAST")
        override fun onResult(data: CallbackData<Any?>?) {
            val loginData = data as CallbackData<LoginBean>
            val loinResp = loginData.result
            if (loginData.isSuccess) {
                p200aHelper?.getBattery(1000, BatteryCallback(loinResp))
            } else {
                isConnecting = false
                endConnect(false)
            }
        }

        private inner class BatteryCallback(private val bean: LoginBean) : ResultCallback<BatteryBean> {
            override fun onResult(battery: CallbackData<BatteryBean?>?) {
                val deviceId = bean.deviceId
                val deviceVersion = bean.hardwareVersion
                // A failed battery read still saves the device and reports success, with the level
                // left at 0.
                var batteryLevel = 0
                if (battery!!.isSuccess) {
                    val batteryBean = battery.result as BatteryBean
                    batteryLevel = batteryBean.quantity
                }
                UserManager.saveDeviceInfo(
                    deviceId, deviceName, address,
                    deviceVersion, 1, batteryLevel
                )
                endConnect(true)
                isConnecting = false
            }

        }
    }
}
