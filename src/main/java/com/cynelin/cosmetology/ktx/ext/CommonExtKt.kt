/*
 * Small Context and View extensions for screen metrics, layout direction, SDK level checks, dp/px
 * conversion and a lookup of whether an accessibility service is enabled. The version helpers all
 * rest on two comparisons against Build.VERSION.SDK_INT. The accessibility check reads the
 * system's enabled-services setting and relies on notNull to branch on a missing value.
 */
package com.cynelin.cosmetology.ktx.ext

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi

val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

@get:RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
val Context.isRTLLayout
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

inline fun fromO() = fromSpecificVersion(Build.VERSION_CODES.O)

inline fun fromP() = fromSpecificVersion(Build.VERSION_CODES.P)

inline fun fromN() = fromSpecificVersion(Build.VERSION_CODES.N)

inline fun fromM() = fromSpecificVersion(Build.VERSION_CODES.M)

inline fun beforeP() = beforeSpecificVersion(Build.VERSION_CODES.P)

inline fun beforeO() = beforeSpecificVersion(Build.VERSION_CODES.O)

inline fun beforeN() = beforeSpecificVersion(Build.VERSION_CODES.N)

inline fun beforeM() = beforeSpecificVersion(Build.VERSION_CODES.M)

/**
 * The "before" check is strictly lower and the "from" check is at least equal, so for any version
 * exactly one of the pair is true.
 */
fun beforeSpecificVersion(version: Int) = Build.VERSION.SDK_INT < version

fun fromSpecificVersion(version: Int) = Build.VERSION.SDK_INT >= version

/**
 * Evaluates only the lambda chosen by the receiver's nullness; being inline lets a caller's lambda
 * return through the notNull label.
 */
inline fun <T> Any?.notNull(f: () -> T, t: () -> T): T {
    return if (this != null) f() else t()
}

/**
 * Adding 0.5 before toInt rounds positive results to nearest. For example, dp 10 at density 2.75
 * gives 27.5 + 0.5 = 28. Because toInt truncates toward zero, dp −10 gives −27. A null context
 * yields 0.
 */
fun Context?.dp2px(dp: Int): Int {
    return if (this == null) {
        0
    } else (dp * this.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The reverse conversion uses the same rounding: px 28 at density 2.75 gives about 10.18 + 0.5, so
 * the result is 10.
 */
fun Context?.px2dp(px: Int): Int {
    return if (this == null) {
        0
    } else (px / this.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * Same formula as the Context version, using the View's resources; a null View yields 0.
 */
fun View?.dp2px(dp: Int): Int {
    return if (this == null) {
        0
    } else (dp * this.resources.displayMetrics.density + 0.5f).toInt()
}

fun View?.px2dp(px: Int): Int {
    return if (this == null) {
        0
    } else (px / this.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * 判断指定的accessibilityService 是否处于可用状态
 */
fun Context.checkAccessibilityServiceEnabled(serviceName: String): Boolean {
    // The setting may be null when no service is enabled, and the check then returns false.
    val enabledServices = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
    return enabledServices
        .notNull({
            // Entries are colon-separated and compared whole, ignoring case, so serviceName must
            // match an entry's exact form.
            val splitter = TextUtils.SimpleStringSplitter(':')
            splitter.setString(enabledServices)
            splitter.forEach {
                if (it.equals(serviceName, ignoreCase = true)) {
                    // Returns true from the notNull lambda at the first match, skipping the
                    // remaining entries.
                    return@notNull true
                }
            }
            false
        }, { false })

}
