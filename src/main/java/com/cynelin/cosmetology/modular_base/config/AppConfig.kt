/*
 * Supplies the server base addresses, the response type and the log switch, reading each from MMKV
 * storage on first access and falling back to built-in defaults. Each public getter returns a lazy
 * property, so a value stored later in the same process is not picked up until restart.
 * isBuildModule must be set before LOG_STATE is first read, because the lazy log flag captures it
 * once.
 */
package com.cynelin.cosmetology.modular_base.config

import android.text.TextUtils
import com.tencent.mmkv.MMKV

object AppConfig {

    const val BASE_URL_KEY = "BASE_URL"
    const val BASE_H5_URL_KEY = "BASE_H5_URL"
    const val BASE_URL_H5_KEY = "BASE_URL_H5"
    const val BASE_SALON_URL_KEY = "BASE_SALON_URL"
    const val RESPONSE_TYPE_KEY = "response_type"
    const val LOG_STATE_KEY = "log_state"

    /**
     * Compared as the text "true"; ModuleConfig.init assigns it from a string resource.
     */
    var isBuildModule = "false"


    /**
     * The addresses the debug screen saved, else the release ones; read once per process.
     */
    private val baseUrlLazy: String by lazy {
        MMKV.defaultMMKV().decodeString(BASE_URL_KEY) ?: "https://api.service.example/v1/"
    }

    private val baseH5UrlLazy: String by lazy {
        MMKV.defaultMMKV().decodeString(BASE_H5_URL_KEY) ?: "https://h5.service.example/"
    }

    private val baseUrlH5Lazy: String by lazy {
        MMKV.defaultMMKV().decodeString(BASE_URL_H5_KEY) ?: "https://www.service.example/h5/"
    }


    private val salonUrlLazy: String by lazy {
        MMKV.defaultMMKV().decodeString(BASE_SALON_URL_KEY) ?: "https://salon.partner.example/weixin-store/app/"
    }

    /**
     * 0 when nothing has been stored.
     */
    private val responseTypeLazy: Int by lazy {
        MMKV.defaultMMKV().decodeInt(RESPONSE_TYPE_KEY, 0)
    }

    /**
     * A standalone module build always logs; otherwise the stored flag is used, defaulting to
     * true.
     */
    private val logStateLazy: Boolean by lazy {
        if(TextUtils.equals(isBuildModule,"true")){
             true
        }else{
            MMKV.defaultMMKV().decodeBool(LOG_STATE_KEY,true)
        }
    }

    val BASE_H5_URL: String
        get() {
            return baseH5UrlLazy
        }

    val BASE_SALON_URL: String
        get() {
            return salonUrlLazy
        }

    val BASE_URL: String
        get() {
            return baseUrlLazy
        }

    val BASE_URL_H5: String
        get() {
            return baseUrlH5Lazy
        }

    val LOG_STATE:Boolean
        get() {
            return logStateLazy
        }


    val RESPONSE_TYPE: Int
        get() {
            return responseTypeLazy
        }
}
