package com.cynelin.cosmetology.modular_plan.bean

/**
 * An answer of a question; a description answer can't be chosen.
 */
data class AnswerBean(
    val title: String,
    val isDesc: Boolean
) {
    var choose: Boolean = false
}
