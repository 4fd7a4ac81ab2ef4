/*
 * Holds one circle type: its id and name, each with a default.
 */
package com.cynelin.cosmetology.modular_function.bean

data class CircleTypeBean(
    val id: Int = 0,
    val circleTypeName: String? = null
)
