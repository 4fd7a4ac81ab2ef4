package com.cynelin.cosmetology.modular_plan.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The programme recommended for a questionnaire.
 */
@Parcelize
data class PlanProgrammeBean(
    val programId: Int,
    val questionnaireId: Int,
    val projectName: String?,
    val loseWeight: String?,
    val cycle: Int,
    val cycleAttention: String?,
    val attentions: String?,
    val supportingCommodities: List<String>
) : Parcelable
