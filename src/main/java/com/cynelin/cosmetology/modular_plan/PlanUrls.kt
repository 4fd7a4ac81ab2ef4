/*
 * Holds the Plan feature's endpoint paths as compile-time constants, grouped under plan, product,
 * note and dietitian comments. Each path is relative, with no host and no leading slash.
 */
package com.cynelin.cosmetology.modular_plan

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

/**
 * 该Model的接口Url
 */
class PlanUrls: BaseUrl() {
    /**
     * Companion constants are read as PlanUrls.name without creating an instance, and const lets
     * them appear in annotation arguments.
     */
    companion object {
        /**
         * 计划相关接口
         */
        const val generatePlanUrl = "app/goalPlan/generatePlan"
        const val deletePlanUrl = "app/goalPlan/deleteUserPlan"
        const val ongoingPlanUrl = "app/goalPlan/getUserOngoingPlan"
        const val lastSummaryPlanUrl = "app/goalPlan/getLastSummaryPlan"
        const val notEntryNoteUrl = "app/goalPlan/getNotEntryNote"
        const val userPlanListUrl = "app/goalPlan/getUserPlanList"
        const val summaryPlanUrl = "app/goalPlan/getSummaryPlanByPlanId"
        /**
         * This path, like programDetailUrl and dietitianListUrl, sits under app/healthManage
         * rather than app/goalPlan, so the two prefixes are not interchangeable.
         */
        const val addQuestionnaireUrl = "app/healthManage/addQuestionnaire"
        const val noteCalendarUrl = "app/goalPlan/planNoteCalendarMonth"
        const val programDetailUrl = "app/healthManage/getAppUserProgramDetail"
        const val uninterestedUrl = "app/goalPlan/uninterested"

        /**
         * 获取产品详情列表
         */
        const val productListUrl = "app/product/getProductListByIds"
        /**
         * The note endpoints below fall under the product comment above, but they use the goalPlan
         * prefix.
         */
        const val addNoteUrl = "app/goalPlan/addUserNote"
        const val userNoteUrl = "app/goalPlan/getUserNoteByPlanId"
        const val noteTrendUrl = "app/goalPlan/getNoteTrendMap"


        /**
         * Kept apart from deletePlanUrl because it calls a separate terminationPlan endpoint.
         */
        const val terminationPlanUrl = "app/goalPlan/terminationPlan"


        /**
         * 获取可选的营养师列表
         */
        const val dietitianListUrl = "app/healthManage/getAppDietitianList"
    }
}
