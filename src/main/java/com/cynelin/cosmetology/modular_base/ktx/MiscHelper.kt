package com.cynelin.cosmetology.modular_base.ktx

import android.app.Activity

/**
 * Reads and trims the activity stack that [ActivityLifecycleTracker] keeps.
 */
object MiscHelper {

    /**
     * How many activities are alive; 1 means the calling activity is the first of a new start.
     */
    fun state(): Int = ActivityLifecycleTracker.activities.size

    fun topActivity(): Activity? = ActivityLifecycleTracker.activities.lastOrNull()

    /**
     * Finishes the [count] newest activities.
     */
    fun dispatch(count: Int) {
        ActivityLifecycleTracker.activities.takeLast(count).forEach { it.finish() }
    }

    fun clearActivityStack() {
        ActivityLifecycleTracker.activities.toList().forEach { it.finish() }
    }
}
