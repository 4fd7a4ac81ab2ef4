/*
 * Picks the starting screen: the body-fat data page when FatDeviceStorage has saved device info,
 * otherwise the bind-tip page.
 */
package com.cynelin.cosmetology.modular_hardware_export

import android.content.Context
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch

/**
 * 功能：FatLaunch
 */
class FatLaunch {
    companion object {

        fun launch(context: Context?) {
            // A null result means no device is stored, which sends the user to binding.
            val deviceInfo = FatDeviceStorage.load()
            if (deviceInfo != null) {
                RouterLaunch.open(context, "/ModuleHardwareRouteConstFatHardwareDataActivity")
            } else {
                RouterLaunch.open(context, "/ModuleHardwareRouteConstBindTipActivity")
            }
        }

    }
}
