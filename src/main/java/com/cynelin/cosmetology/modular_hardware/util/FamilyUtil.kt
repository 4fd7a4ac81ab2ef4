package com.cynelin.cosmetology.modular_hardware.util

import com.tencent.mmkv.MMKV

class FamilyUtil {
    companion object {
        /**
         * Stored in the default MMKV instance, so it persists across restarts; false if never set.
         */
        var isFamilyReport: Boolean
            get() = MMKV.defaultMMKV().getBoolean("FamilyUtil_isFamilyReport", false)
            set(value) {
                MMKV.defaultMMKV().putBoolean("FamilyUtil_isFamilyReport", value)
            }
    }
}
