/*
 * Launches a PushWarpBean as a router request. The bean's path becomes the request target, each
 * map entry is copied as an intent extra according to its runtime type, and the request is opened
 * with the new-task flag. A null bean does nothing.
 */
package com.cynelin.cosmetology.modular_main.util

import android.content.Context
import android.content.Intent
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_main.push.PushWarpBean
import java.io.Serializable

class AdvertUriUtil {
    companion object {
        fun openRoute(context: Context, uri: PushWarpBean?) {
            if (uri != null) {
                val request = com.sankuai.waimai.router.common.DefaultUriRequest(context, uri.path)
                val params = uri.map
                if (params != null) {
                    params.forEach {
                        val key = it.key
                        val value = it.value
                        // Each branch smart-casts the value so the matching putExtra overload is
                        // chosen. A value of any other type, such as a Char or a list that is not
                        // an ArrayList, is dropped without notice.
                        when (value) {
                            is String -> {
                                request.putExtra(key, value)
                            }
                            is Boolean -> {
                                request.putExtra(key, value)
                            }
                            is Int -> {
                                request.putExtra(key, value)
                            }
                            is Float -> {
                                request.putExtra(key, value)
                            }
                            is Double -> {
                                request.putExtra(key, value)
                            }
                            is Long -> {
                                request.putExtra(key, value)
                            }
                            is Short -> {
                                request.putExtra(key, value)
                            }
                            is ArrayList<*> -> {
                                // The cast selects the Serializable overload, so the whole list is
                                // passed as one serialized extra.
                                request.putExtra(key, value as Serializable)
                            }
                            is HashMap<*, *> -> {
                                request.putExtra(key, value)
                            }
                        }
                    }
                }
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
                // Activity, for example an application context.
                request.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                RouterLaunch.openRequest(request)
            }
        }
    }
}
