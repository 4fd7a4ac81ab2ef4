/*
 * Opens the login interceptor screen through the router, passing along the type of interception
 * that triggered it.
 */
package com.cynelin.cosmetology.modular_base.base.tool

import android.content.Context
import android.content.Intent
import com.sankuai.waimai.router.common.DefaultUriRequest

class LoginLaunch {
    companion object {

        fun launch(context: Context, interceptorType: Int) {
            val request = DefaultUriRequest(context, "/ModuleLoginRouteConstLoginInterceptorActivity")
            request.putExtra("interceptorType", interceptorType)
            // The new-task flag lets this start from a context that is not an Activity; the zero
            // transition turns off the open animation.
            request.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            request.overridePendingTransition(0, 0)
            RouterLaunch.openRequest(request)
        }
    }
}
