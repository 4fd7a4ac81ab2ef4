package com.cynelin.cosmetology.modular_hardware_export.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The bound pillow as kept in MMKV by PillowLocalUtil; type is the device type code and battery
 * the charge read when it was saved.
 */
@Parcelize
data class LocalDeviceBean(
    val deviceId: String,
    val deviceName: String,
    val deviceAddress: String,
    val hardwareVersion: String,
    val deviceType: Int,
    val battery: Int
) : Parcelable
