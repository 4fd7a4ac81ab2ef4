package com.cynelin.cosmetology.modular_plan.bean

/**
 * A question of the questionnaire with its answers.
 */
data class QuestionBean(
    val title: String,
    val answers: List<AnswerBean>,
    val isMulte: Boolean
)
