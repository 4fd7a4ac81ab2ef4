/*
 * Adds each activity to one shared list when it is created and removes it when it is destroyed, so
 * the list holds live activities in creation order and its last entry is the newest. Callbacks
 * only arrive once an instance is registered with the application.
 */
package com.cynelin.cosmetology.modular_base.ktx

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the stack of live activities for [MiscHelper], oldest first.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Shared by every instance, so registering two trackers would list each activity twice.
         */
        internal val activities = mutableListOf<Activity>()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
