package com.cynelin.cosmetology.modular_plan.bean

/**
 * A date (yyyy-MM-dd) that has a note.
 */
data class NoteDateBean(val noteDate: String)
