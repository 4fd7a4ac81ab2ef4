/*
 * Pairs a router path with the extras to put on its request.
 */
package com.cynelin.cosmetology.modular_main.push

data class PushWarpBean(
    val path: String,
    val map: HashMap<String, Any?>?
)
