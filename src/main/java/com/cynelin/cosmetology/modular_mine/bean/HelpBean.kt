package com.cynelin.cosmetology.modular_mine.bean

/**
 * The answer row of a help question.
 */
data class HelpBean(val name: String)
