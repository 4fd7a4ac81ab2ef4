/*
 * Keeps one scale's LsDeviceInfo in the default MMKV under "FatDeviceInfo"; save overwrites it,
 * and load returns null before any save or after clear.
 */
package com.cynelin.cosmetology.modular_hardware_export

import com.calrovia.ble.bean.LsDeviceInfo
import com.tencent.mmkv.MMKV

/**
 * 功能：FatDeviceStorage
 */
class FatDeviceStorage {

    companion object {

        fun save(deviceInfo: LsDeviceInfo) {
            MMKV.defaultMMKV().encode("FatDeviceInfo", deviceInfo)
        }

        fun load(): LsDeviceInfo? {
            return MMKV.defaultMMKV().decodeParcelable("FatDeviceInfo", LsDeviceInfo::class.java)
        }

        fun clear() {
            MMKV.defaultMMKV().removeValueForKey("FatDeviceInfo")
        }
    }
}
