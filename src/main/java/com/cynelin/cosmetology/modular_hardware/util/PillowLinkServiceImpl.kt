/*
 * Registers this HardwareConnection implementation with the router as a singleton under a fixed
 * key. Callers that hold only the interface reach PillowLinkUtil's shared instance, and that
 * instance is fetched again from getInstance() on each call.
 */
package com.cynelin.cosmetology.modular_hardware.util

import com.cynelin.cosmetology.modular_hardware_export.HardwareConnection
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(
    interfaces = [HardwareConnection::class],
    key = ["/ModuleHardwareRouteConstPillowLinkUtil"],
    singleton = true
)
/**
 * Every call passes straight through to PillowLinkUtil.getInstance().
 */
class PillowLinkServiceImpl : HardwareConnection {
    override fun isConnected(): Boolean {
        return PillowLinkUtil.getInstance().isConnected()
    }

    override fun upload() {
        PillowLinkUtil.getInstance().upload()
    }

    override fun disconnect() {
        PillowLinkUtil.getInstance().disconnect()
    }

    override fun autoConnect() {
        PillowLinkUtil.getInstance().autoConnect()
    }
}
