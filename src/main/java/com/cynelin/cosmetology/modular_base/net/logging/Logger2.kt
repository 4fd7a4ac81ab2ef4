/*
 * Logging contract whose DEFAULT implementation ignores the tag and passes the message text and
 * level to OkHttp's Platform logger.
 */
package com.cynelin.cosmetology.modular_base.net.logging

import okhttp3.internal.platform.Platform

interface Logger2 {

    fun log(level: Int = 4, tag: String? = null, msg: String? = null);

    companion object {
        val DEFAULT = object : Logger2 {
            override fun log(level: Int, tag: String?, msg: String?) {
                Platform.get().log(java.lang.String.valueOf(msg), level, null)
            }
        }
    }
}
