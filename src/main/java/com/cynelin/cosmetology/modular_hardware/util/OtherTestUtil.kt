/*
 * Stores one boolean flag in the default MMKV instance under its own key; it reads false until
 * setForOther stores one.
 */
package com.cynelin.cosmetology.modular_hardware.util

import com.tencent.mmkv.MMKV

class OtherTestUtil {
    companion object {
        fun isForOther(): Boolean = MMKV.defaultMMKV().getBoolean("OtherTestUtil_isForOther", false)

        fun setForOther(value: Boolean) {
            MMKV.defaultMMKV().putBoolean("OtherTestUtil_isForOther", value)
        }
    }
}
