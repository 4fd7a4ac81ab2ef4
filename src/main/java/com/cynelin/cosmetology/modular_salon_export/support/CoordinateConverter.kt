/*
 * Stateless coordinate conversion: the point's distance from the origin and its angle are nudged
 * by small sin and cos terms of X_PI before fixed offsets are added.
 */
package com.cynelin.cosmetology.modular_salon_export.support

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 坐标系转换
 */
object CoordinateConverter {
    private const val X_PI = Math.PI * 3000.0 / 180.0

    /**
     * 火星坐标（GCJ-02，高德）转百度坐标（BD-09），返回 [纬度, 经度]
     */
    fun gcj02ToBd09(lat: Double, lng: Double): DoubleArray {
        val z = sqrt(lng * lng + lat * lat) + 0.00002 * sin(lat * X_PI)
        val theta = atan2(lat, lng) + 0.000003 * cos(lng * X_PI)
        return doubleArrayOf(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }
}
