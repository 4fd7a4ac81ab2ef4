// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.components

/** The axis base class under the short name the older screens use. */
typealias a = AxisBase
