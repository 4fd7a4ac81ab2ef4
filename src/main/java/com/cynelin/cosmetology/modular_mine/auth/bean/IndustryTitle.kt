package com.cynelin.cosmetology.modular_mine.auth.bean

/**
 * A level tab of the industry picker.
 */
data class IndustryTitle(
    var title: String?,
    var isSelect: Boolean
)
