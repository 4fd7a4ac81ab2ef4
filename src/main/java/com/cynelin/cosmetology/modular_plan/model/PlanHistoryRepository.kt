/*
 * Wraps the app's goal-plan server endpoints as suspend calls, so callers must run them inside a
 * coroutine. Each method puts its arguments into a parameter map, sends it through the get, post
 * or request helpers of BaseRepository, and passes the raw result to parseResponse. The Gson
 * TypeToken given to parseResponse keeps the full generic type, such as a paged list of
 * PlanHistoryBean, which erasure would otherwise lose. The class keeps no state of its own, so the
 * calls need no set order.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_plan.bean.FoodPlanBean
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.bean.PlanProductBean
import com.cynelin.cosmetology.modular_plan.bean.PlanSummaryBean

class PlanHistoryRepository : BaseRepository() {

    /**
     * 终止方案
     */
    suspend fun terminationPlan(planId: Int?): BaseResponse<Any> {
        // A null planId is sent as 0 instead of being left out, so the server always gets an id
        // field.
        val params = hashMapOf(
            "id" to (planId ?: 0),
        )
        val result = post("app/goalPlan/terminationPlan", params = params)
        // TypeToken<Any> leaves the data untyped; callers only read the response wrapper.
        return parseResponse(result, object : TypeToken<Any>() {}.type)
    }

    /**
     * 获取用户方案列表
     */
    suspend fun getPlanHistory(currPage: Int): BaseResponse<RefreshBaseBean2<PlanHistoryBean>> {
        // The page size is fixed at 10, so only currPage changes between paged requests.
        val params = hashMapOf(
            "currPage" to currPage,
            "pageSize" to 10,
        )
        val result = get("app/goalPlan/getUserPlanList", params = params)
        return parseResponse(
            result,
            object : TypeToken<RefreshBaseBean2<PlanHistoryBean>>() {}.type
        )
    }

    /**
     * 获取方案总结报告
     */
    suspend fun getSummaryPlanByPlanId(planId: Int): BaseResponse<PlanSummaryBean> {
        val params = hashMapOf(
            "planId" to planId,
        )
        // The id is sent under the key planId here, while terminationPlan sends it under id.
        val result = post("app/goalPlan/getSummaryPlanByPlanId", params = params)
        return parseResponse(result, object : TypeToken<PlanSummaryBean>() {}.type)
    }

    /**
     * 标记不感兴趣的方案
     */
    suspend fun uninterested(planId: Int): BaseResponse<Any> {
        val params = hashMapOf(
            "planId" to planId,
        )
        val result = post("app/goalPlan/uninterested", params = params)
        return parseResponse(result, object : TypeToken<Any>() {}.type)
    }

    /**
     * 获饮食计划详情
     *
     * @param programId 方案ID
     */
    suspend fun getFoodPlan(programId: Int): BaseResponse<FoodPlanBean> {
        val params = hashMapOf(
            "programId" to programId,
        )
        // This call uses the healthManage path and the programId key, unlike the goalPlan calls in
        // this class.
        val result = post("app/healthManage/getAppUserProgramDetail", params = params)
        return parseResponse(result, object : TypeToken<FoodPlanBean>() {}.type)
    }

    /**
     * 获取正在进行的方案
     */
    suspend fun getUserOngoingPlan(): BaseResponse<PlanHistoryBean> {
        // No parameters are sent; the server picks the plan from the caller's session.
        val result = request("app/goalPlan/getUserOngoingPlan")
        return parseResponse(result, object : TypeToken<PlanHistoryBean>() {}.type)
    }

    /**
     * 生成方案
     */
    suspend fun generatePlan(programId: Int,questionnaireId: Int): BaseResponse<Any> {
        val params = hashMapOf(
            "programId" to programId,
            "questionnaireId" to questionnaireId
        )
        val result = get("app/goalPlan/generatePlan", params = params)
        return parseResponse(result, object : TypeToken<Any>() {}.type)
    }


    /**
     * 获取之前总结方案的产品
     */
    suspend fun getProductListByIds(supportingCommodities: List<String>):
            BaseResponse<List<PlanProductBean>> {
        // The whole list goes in as one map value, so its wire form depends on how get encodes
        // lists.
        val params = hashMapOf(
            "supportingCommodities" to supportingCommodities,
        )
        val result = get("app/product/getProductListByIds", params = params)
        return parseResponse(
            result,
            object : TypeToken<List<PlanProductBean>>() {}.type
        )
    }

    /**
     * 获取之前总结方案
     */
    suspend fun getLastSummaryPlan(): BaseResponse<PlanSummaryBean> {
        val result = post("app/goalPlan/getLastSummaryPlan")
        return parseResponse(
            result,
            object : TypeToken<PlanSummaryBean>() {}.type
        )
    }

    /**
     * 删除方案总结列表
     */
    suspend fun deletePlanSummary(ids: List<Int>):
            BaseResponse<Any> {
        // The list is sent under the key planIds, not under the Kotlin name ids.
        val params = hashMapOf(
            "planIds" to ids,
        )
        val result = get("app/goalPlan/deleteUserPlan", params = params)
        return parseResponse(
            result,
            object : TypeToken<Any>() {}.type
        )
    }
}
