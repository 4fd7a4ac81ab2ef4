// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.data

/** The line data class under the short name the older screens use. */
typealias m = LineData
