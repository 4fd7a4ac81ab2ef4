/*
 * Keeps one latitude and longitude pair in companion fields shared by the whole process.
 */
package com.cynelin.cosmetology.modular_salon.util

class LocationHolder {
    companion object {
        /**
         * Both start null, so readers must check before use.
         */
        var latitude: Double? = null
        var longitude: Double? = null
    }
}
