package com.cynelin.cosmetology.modular_main.bean

/**
 * A home button: its text, icon drawable and whether it uses the highlighted background.
 */
data class HomeBtnBean(
    val isLight: Boolean,
    val text: String,
    val icon: Int
)
