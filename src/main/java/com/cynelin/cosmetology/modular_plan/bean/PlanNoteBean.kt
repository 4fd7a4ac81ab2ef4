package com.cynelin.cosmetology.modular_plan.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A day's note of a plan with its recommended values (adv*) and completion rates (percent).
 */
@Parcelize
data class PlanNoteBean(
    var noteDate: String? = null,
    var formula: Int? = null,
    var currentDay: Int? = null,
    var weight: Float? = null,
    var currentWeight: Float? = null,
    var goalWeight: Float? = null,
    var dietDescription: String? = null,
    var dietCompletionRate: Int? = null,
    var waterIntake: Float? = null,
    var waterIntakeRate: Int? = null,
    var advDailyWaterIntake: Int? = null,
    var aerobicSteps: Int? = null,
    var aerobicStepsRate: Int? = null,
    var advAerobicSteps: Int? = null,
    var resistanceMovementTime: Int? = null,
    var resistanceMovementRate: Int? = null,
    var advResistanceMovementTime: Int? = null,
    var ketonePicture: String? = null,
    var ketoneTestResult: Int? = null
) : Parcelable
