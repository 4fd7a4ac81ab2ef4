package com.cynelin.cosmetology.modular_hardware.util

import com.cynelin.cosmetology.modular_hardware_export.HardwareConnection
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Registered with the router as a singleton under this key, so every lookup shares one instance.
 */
@RouterService(
    interfaces = [HardwareConnection::class],
    key = ["/ModuleHardwareRouteConstPillowLinkUtil"],
    singleton = true
)
/**
 * Every call passes straight through to PillowLinkUtil.koin.
 */
class PillowLinkServiceImpl : HardwareConnection {
    override fun isConnected(): Boolean {
        return PillowLinkUtil.koin.isConnected()
    }

    override fun upload() {
        // upload() triggers the automatic upload path.
        PillowLinkUtil.koin.autoUpload()
    }

    override fun disconnect() {
        PillowLinkUtil.koin.disconnect()
    }

    override fun autoConnect() {
        PillowLinkUtil.koin.autoConnect()
    }
}
