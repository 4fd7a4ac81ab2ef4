package com.cynelin.cosmetology.modular_plan.bean

/**
 * The body of a note sent for a plan.
 */
data class PlanNoteUploadBean(
    val planId: Int,
    val weight: Float?,
    val aerobicSteps: Int?,
    val aerobicStepsRate: Int?,
    val dietCompletionRate: Int?,
    val dietDescription: String?,
    var ketonePicture: String?,
    val ketoneTestResult: Int?,
    val resistanceMovementRate: Int?,
    val resistanceMovementTime: Int?,
    val waterIntake: Float?,
    val waterIntakeRate: Int?
)
