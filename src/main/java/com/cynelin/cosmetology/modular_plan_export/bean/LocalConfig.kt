/*
 * Keeps one ConfigDataBean in the default MMKV store under the key "config" and reads or updates
 * its processingPlan flag.
 */
package com.cynelin.cosmetology.modular_plan_export.bean

import com.cynelin.cosmetology.modular_function.bean.ConfigDataBean
import com.tencent.mmkv.MMKV

class LocalConfig {
    companion object {
        /**
         * Read from MMKV on every access, and null when nothing is stored.
         */
        private val config: ConfigDataBean?
            get() = MMKV.defaultMMKV().decodeParcelable("config", ConfigDataBean::class.java)


        fun putConfig(bean: ConfigDataBean?) {
            if (bean != null) {
                MMKV.defaultMMKV().encode("config", bean)
            }
        }

        fun hasPlan(): Boolean {
            return if (config==null) false else config!!.processingPlan
        }

        /**
         * Does nothing when no config is stored, because putConfig skips null.
         */
        fun putCurrentPlan(processingPlan: Boolean = false) {
            var config = config
            if (config != null) {
                config.processingPlan = processingPlan
            }
            putConfig(config)
        }


    }

}
