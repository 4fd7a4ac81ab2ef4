/*
 * Keeps one pillow device record in the default MMKV instance under a single key. Saving again
 * replaces the previous device, loading returns the record or null, and clearing deletes it.
 */
package com.cynelin.cosmetology.modular_hardware_export

import com.cynelin.cosmetology.modular_hardware_export.bean.LocalDeviceBean
import com.tencent.mmkv.MMKV

class PillowLocalUtil {
    companion object {


        fun saveDevice(
            deviceId: String,
            deviceName: String,
            deviceAddress: String,
            hardwareVersion: String,
            type: Int,
            electric: Int
        ) {
            val deviceBean = LocalDeviceBean(
                deviceId,
                deviceName,
                deviceAddress,
                hardwareVersion,
                type,
                electric
            )
            // LocalDeviceBean is written as a Parcelable, which is why loadDevice reads it back
            // with decodeParcelable.
            MMKV.defaultMMKV().encode("pillowLocalDeviceBean", deviceBean)
        }

        //设备信息
        fun loadDevice() = MMKV.defaultMMKV().decodeParcelable("pillowLocalDeviceBean", LocalDeviceBean::class.java)

        fun clearDevice() {
            MMKV.defaultMMKV().removeValueForKey("pillowLocalDeviceBean")
        }
    }
}
