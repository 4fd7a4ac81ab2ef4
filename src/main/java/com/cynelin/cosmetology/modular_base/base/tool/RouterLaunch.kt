/*
 * Thin wrappers that hand a URI or a prepared request to the router's startUri.
 */
package com.cynelin.cosmetology.modular_base.base.tool

import android.content.Context
import android.os.Bundle
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest

class RouterLaunch {
    companion object {
        fun open(context: Context?, url: String?) {
            Router.startUri(context, url)
        }

        fun openWithExtras(context: Context?, url: String?, extras: Bundle? = null, flags: Int? = null) {
            // Both context and url must be non-null; the !! throws NullPointerException otherwise.
            val request = DefaultUriRequest(context!!, url!!).apply {
                // Flags and extras are set only when they are provided, so a null leaves the
                // request's defaults unchanged.
                flags?.let { this.setIntentFlags(it) }
                extras?.let { this.putExtras(extras) }
            }
            Router.startUri(request)
        }

        fun openRequest(defaultUriRequest: DefaultUriRequest) {
            Router.startUri(defaultUriRequest)
        }


    }
}
