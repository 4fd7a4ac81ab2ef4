/*
 * Opens the main screen through the router using the "/main" scheme URI, copying the optional map
 * entries into the request as extras.
 */
package com.cynelin.cosmetology.modular_main_export

import android.content.Context
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant
import com.sankuai.waimai.router.common.DefaultUriRequest

class MainLaunch {

    companion object {
        fun navigateToMain(context: Context?, data: HashMap<String, Any?>? = null) {
            // A null context returns immediately, and no request is built.
            context ?: return
            val rb = DefaultUriRequest(context, SchemeConstant.buildUri("/main"))
            // Each value goes to the putExtra overload that matches its runtime type. Null values
            // and any type not listed are skipped without an error.
            data?.entries?.forEach {
                when (val value = it.value) {
                    is String -> rb.putExtra(it.key, value)
                    is Boolean -> rb.putExtra(it.key, value)
                    is Int -> rb.putExtra(it.key, value)
                    is Float -> rb.putExtra(it.key, value)
                    is Double -> rb.putExtra(it.key, value)
                    is Long -> rb.putExtra(it.key, value)
                    is Short -> rb.putExtra(it.key, value)
                    is ArrayList<*> -> rb.putExtra(it.key, value)
                    is HashMap<*, *> -> rb.putExtra(it.key, value)
                }
            }
            RouterLaunch.openRequest(rb)
        }
    }
}
