/*
 * Looks up the HardwareConnection service registered under the pillow link key and asks it to
 * connect automatically.
 */
package com.cynelin.cosmetology.modular_main.util

import com.cynelin.cosmetology.modular_hardware_export.HardwareConnection

/**
 * 自动连接枕头
 **/
class PillowAutoConnectUtil {
    companion object {
        fun connectPillow() {
            val connect = com.sankuai.waimai.router.Router.getService(
                HardwareConnection::class.java,
                "/ModuleHardwareRouteConstPillowLinkUtil"
            ) as HardwareConnection
            connect.autoConnect()
        }
    }
}
