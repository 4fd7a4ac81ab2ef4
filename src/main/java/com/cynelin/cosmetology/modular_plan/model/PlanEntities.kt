package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_plan.bean.FoodPlanBean
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.bean.PlanSummaryBean

/** The ongoing plan, as the repository returns it. */
typealias GetCurrentPlanEntity = PlanHistoryBean

/** The food plan of a programme, as the repository returns it. */
typealias FoodPlanDetailEntity = FoodPlanBean

/** A plan summary, as the repository returns it. */
typealias ProgramSummaryEntity = PlanSummaryBean
