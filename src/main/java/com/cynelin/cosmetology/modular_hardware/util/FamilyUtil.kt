/*
 * Stores one boolean flag in the default MMKV instance under a fixed key; it reads false until
 * set.
 */
package com.cynelin.cosmetology.modular_hardware.util

import com.tencent.mmkv.MMKV

class FamilyUtil {
    companion object {
        fun isFamilyReport(): Boolean = MMKV.defaultMMKV().getBoolean("FamilyUtil_isFamilyReport", false)

        fun setFamilyReport(value: Boolean) {
            MMKV.defaultMMKV().putBoolean("FamilyUtil_isFamilyReport", value)
        }
    }
}
