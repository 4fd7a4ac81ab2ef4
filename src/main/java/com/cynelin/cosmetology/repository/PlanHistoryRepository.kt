/*
 * Exposes the goal-plan, product and health-program endpoints of JbsRetrofitClient.service2 as
 * suspend functions that each return a BaseResponse. Every method follows the same path inside
 * safeApiCall: take the service, optionally build a String-to-Any body map, create the call with
 * get, post or postJson from BaseRepository, then decode it with executeAuto against a Gson
 * TypeToken of the expected payload. The methods keep no shared state, so they can be called in
 * any order.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.plan.FoodPlanBean
import com.cynelin.cosmetology.bean.plan.PlanHistoryBaseBean
import com.cynelin.cosmetology.bean.plan.PlanHistoryBean
import com.cynelin.cosmetology.bean.plan.PlanProductBean
import com.cynelin.cosmetology.bean.plan.PlanSummaryBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class PlanHistoryRepository : BaseRepository() {

    /**  停用计划 */
    suspend fun terminationPlan(planId: Int?): BaseResponse<Any> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            // A null planId is not left out of the body; it is sent as id 0.
            val body = hashMapOf<String, Any>("id" to (planId ?: 0))
            val call = post(api, "app/goalPlan/terminationPlan", body)
            // The payload is decoded as Any, so callers get no typed data beyond the response
            // wrapper.
            executeAuto(call, object : TypeToken<Any>() {}.type)
        }
    }

    /** 获取历史计划 */
    suspend fun getPlanHistory(): BaseResponse<List<PlanHistoryBaseBean>> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            val call = post(api, "app/goalPlan/getUserHistoricalPlanList")
            // The anonymous TypeToken subclass keeps the List<PlanHistoryBaseBean> type argument
            // at runtime, which Gson needs to build typed list elements despite erasure.
            executeAuto(call, object : TypeToken<List<PlanHistoryBaseBean>>() {}.type)
        }
    }

    suspend fun getUserOngoingPlan(): BaseResponse<PlanHistoryBean> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            // This is the only request made with get, and it carries no body.
            val call = get(api, "app/goalPlan/getUserOngoingPlan")
            executeAuto(call, object : TypeToken<PlanHistoryBean>() {}.type)
        }
    }

    /**
     * 获取商品列表
     */
    suspend fun getProductListByIds(supportingCommodities: List<String>): BaseResponse<List<PlanProductBean>> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            val body = hashMapOf<String, Any>("supportingCommodities" to supportingCommodities)
            // The whole id list goes under one key through postJson, while the scalar-id requests
            // here use post.
            val call = postJson(api, "app/product/getProductListByIds", body)
            executeAuto(call, object : TypeToken<List<PlanProductBean>>() {}.type)
        }
    }

    /**
     * 根据计划ID获取计划汇总
     */
    suspend fun getSummaryPlanByPlanId(planId: Int): BaseResponse<PlanSummaryBean> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            val body = hashMapOf<String, Any>("planId" to planId)
            val call = post(api, "app/goalPlan/getSummaryPlanByPlanId", body)
            executeAuto(call, object : TypeToken<PlanSummaryBean>() {}.type)
        }
    }

    suspend fun uninterested(planId: Int): BaseResponse<Any> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            val body = hashMapOf<String, Any>("planId" to planId)
            val call = post(api, "app/goalPlan/uninterested", body)
            executeAuto(call, object : TypeToken<Any>() {}.type)
        }
    }

    //膳食计划
    suspend fun getFoodPlan(programId: Int): BaseResponse<FoodPlanBean> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            val body = hashMapOf<String, Any>("programId" to programId)
            // This request uses the healthManage path with programId as its key, unlike the
            // goalPlan requests that send planId.
            val call = post(api, "app/healthManage/getAppUserProgramDetail", body)
            executeAuto(call, object : TypeToken<FoodPlanBean>() {}.type)
        }
    }

    suspend fun generatePlan(programId: Int, questionnaireId: Int): BaseResponse<Any> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            val body = hashMapOf<String, Any>("programId" to programId, "questionnaireId" to questionnaireId)
            // Both ids travel in one body through postJson.
            val call = postJson(api, "app/goalPlan/generatePlan", body)
            executeAuto(call, object : TypeToken<Any>() {}.type)
        }
    }

    /**
     * 获取最后一份计划
     */
    suspend fun getLastSummaryPlan(): BaseResponse<PlanSummaryBean> {
        return safeApiCall {
            val api = JbsRetrofitClient.service2
            // This method takes no parameters, so the request is sent without a body.
            val call = post(api, "app/goalPlan/getLastSummaryPlan")
            executeAuto(call, object : TypeToken<PlanSummaryBean>() {}.type)
        }
    }
}
