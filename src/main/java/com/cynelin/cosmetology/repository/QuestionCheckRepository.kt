/*
 * Submits questionnaire answers and returns the plan programme built from them. The answers are
 * collected in a hash map, posted with postJson to addQuestionnaire on service2, and the reply is
 * parsed into a single PlanProgrammeBean by executeAuto, all within safeApiCall.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.plan.PlanProgrammeBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class QuestionCheckRepository : BaseRepository() {

    suspend fun addQuestionCheck(
        birthday: String,
        sex: Int,
        height: Float,
        weight: Float,
        weightLossGoal: Float,
        waistline: Float?,
        content: String
    ): BaseResponse<PlanProgrammeBean> = safeApiCall {

        val map = hashMapOf(
            "birthday" to birthday,
            "sex" to sex,
            "height" to height,
            "weight" to weight,
            "weightLossGoal" to weightLossGoal
        )
        // waistline is optional; a missing or zero value is not sent
        if (waistline != null && waistline != 0f) {
            // For example, a waistline of 72.5 adds this key, while null or 0 leaves it out of the
            // map altogether.
            map["waistline"] = waistline
        }
        map["content"] = content

        val responseBody = postJson(
            JbsRetrofitClient.service2,
            "app/healthManage/addQuestionnaire",
            map
        )
        // Unlike the list request in PlanTrendRepository, this TypeToken names one object, so the
        // reply is parsed as a single PlanProgrammeBean.
        executeAuto(responseBody, object : TypeToken<PlanProgrammeBean>() {}.type)
    }

}
