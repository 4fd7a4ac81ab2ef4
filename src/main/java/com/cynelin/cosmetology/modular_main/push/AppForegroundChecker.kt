/*
 * Decides whether the app counts as foreground by looking for a running process that is named
 * after the package and shown to the user.
 */
package com.cynelin.cosmetology.modular_main.push

import android.app.ActivityManager
import android.content.Context

/**
 * Whether the app's process is the one the user sees now.
 */
object AppForegroundChecker {

    fun isAppForeground(context: Context, app: Context?): Boolean {
        // The package name comes from app when it is given, otherwise from context.
        val packageName = (app ?: context).packageName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as background. Only a process whose name equals the package
        // name, which is the default main process name, can match.
        return activityManager.runningAppProcesses?.any {
            it.processName == packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }
}
