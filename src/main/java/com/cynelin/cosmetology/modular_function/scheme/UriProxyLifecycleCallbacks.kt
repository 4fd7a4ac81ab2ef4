/*
 * Replays a URI parked by AiwoUriProxyActivity once the main screen has been created; only
 * onActivityCreated does any work.
 */
package com.cynelin.cosmetology.modular_function.scheme

import android.app.Activity
import android.app.Application
import android.os.Bundle

class UriProxyLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Matches by the fully qualified class name string, so renaming or moving MainActivity
        // stops the replay.
        if (activity.componentName.className == "com.cynelin.cosmetology.modular_main.MainActivity") {
            if (AiwoUriProxyActivity.pendingUri != null) {
                UriProxyLaunch.launch(activity, AiwoUriProxyActivity.pendingUri!!)
                // Cleared after launching, so a later MainActivity creation does not open the same
                // link again.
                AiwoUriProxyActivity.pendingUri = null
            }
        }
    }
}
