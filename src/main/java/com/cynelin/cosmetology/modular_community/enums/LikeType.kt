package com.cynelin.cosmetology.modular_community.enums

/**
 * Like (and follow) request status: 0 cancels, 1 confirms.
 */
enum class LikeType(val type: Int) {
    CANCEL_NOT(0),
    CONFIRM_ALREADY(1)
}
