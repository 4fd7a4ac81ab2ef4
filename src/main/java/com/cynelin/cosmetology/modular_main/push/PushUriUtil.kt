/*
 * Holds one shared instance that carries a pending push target from the click handlers to
 * MainActivity, and turns a target into a router request. Each entry of the extras map is copied
 * onto the request with the putExtra overload that matches its runtime type. The request is then
 * started in a new task through RouterLaunch.
 */
package com.cynelin.cosmetology.modular_main.push

import android.content.Context
import android.content.Intent
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.sankuai.waimai.router.common.DefaultUriRequest
import java.util.ArrayList
import java.util.HashMap

class PushUriUtil {

    companion object {
        /**
         * The nested holder object is initialized on first access, so every caller gets the same
         * instance.
         */
        val instance: PushUriUtil = SingletonHolder.getInstance()
    }

    private object SingletonHolder {
        private val uriUtil = PushUriUtil()
        fun getInstance() = uriUtil
    }

    /**
     * The pending target, set by the click paths and consumed when MainActivity is created; null
     * means there is nothing to open.
     */
    var mPushWarpBean: PushWarpBean? = null

    fun start(context: Context) {
        startCustom(context, mPushWarpBean)
    }

    fun startCustom(context: Context, pushWarpBean: PushWarpBean?) {
        if (pushWarpBean != null) {
            val request = DefaultUriRequest(context, pushWarpBean.path)
            val bundle = pushWarpBean.map
            bundle?.let {
                val map = bundle
                for (mutableEntry in map) {
                    when (val value = mutableEntry.value) {
                        // Null values and any type not listed below are skipped, so those keys
                        // never reach the request.
                        null -> {
                        }
                        is String -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is Boolean -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is Int -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is Float -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is Double -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is Long -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is Short -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is ArrayList<*> -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                        is HashMap<*, *> -> {
                            request.putExtra(mutableEntry.key, value)
                        }
                    }
                }
            }
            // The context passed in may not be an activity, and Android needs this flag to start
            // an activity from such a context.
            request.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            RouterLaunch.openRequest(request)
        }
    }
}
