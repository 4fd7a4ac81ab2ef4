/*
 * Opens the article page through the router. A request for the /article path built by
 * SchemeConstant is filled with the map's entries as extras, then handed to
 * RouterLaunch.openRequest.
 */
package com.cynelin.cosmetology.modular_community_export

import android.content.Context
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant
import com.sankuai.waimai.router.common.DefaultUriRequest
import java.io.Serializable

/**
 * Holds no state; launch sits in the companion, so it is called as ArticleLauncher.launch.
 */
class ArticleLauncher {
    companion object {
        fun launch(context: Context?, hashMap: HashMap<String?, Any?>) {
            // A null context launches nothing and returns quietly.
            if (context == null) return
            val builder = DefaultUriRequest(context, SchemeConstant.buildUri("/article"))
            // Only the value types checked below are forwarded; null values and any other type,
            // such as a Set or Char, are silently dropped.
            for (entry in hashMap) {
                val value = entry.value
                // Each value matches at most one branch, checked in order. The branches differ
                // only in which putExtra overload the smart cast selects.
                if (value is String) {
                    builder.putExtra(entry.key, value)
                } else if (value is Boolean) {
                    builder.putExtra(entry.key, value)
                } else if (value is Int) {
                    builder.putExtra(entry.key, value)
                } else if (value is Float) {
                    builder.putExtra(entry.key, value)
                } else if (value is Double) {
                    builder.putExtra(entry.key, value)
                } else if (value is Long) {
                    builder.putExtra(entry.key, value)
                } else if (value is Short) {
                    builder.putExtra(entry.key, value)
                } else if (value is ArrayList<*>) {
                    // Passed as Serializable, so the elements must themselves be serializable for
                    // the extra to be written.
                    builder.putExtra(entry.key, value as Serializable)
                } else if (value is HashMap<*, *>) {
                    // The cast is unchecked, so a map with other key types passes through without
                    // error here.
                    builder.putExtra(entry.key, value as HashMap<String?, Any?>)
                }
            }
            // The request is sent only after every entry has been added.
            RouterLaunch.openRequest(builder)
        }
    }
}
