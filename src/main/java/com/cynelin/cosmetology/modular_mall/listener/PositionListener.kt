/*
 * Callback reporting a new integer position to its implementer.
 */
package com.cynelin.cosmetology.modular_mall.listener

interface PositionListener {
    fun onPositionChanged(position: Int)
}
