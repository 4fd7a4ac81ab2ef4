/*
 * Sends a health questionnaire and parses the reply into a BaseResponse holding a
 * PlanProgrammeBean. The answers are gathered into a string-keyed map that postRequest sends, and
 * parseResponse then reads the reply through a Gson type token.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_plan.bean.PlanProgrammeBean

class QuestionCheckRepository : BaseRepository() {

    suspend fun addQuestionCheck(
        birthday: String,
        sex: Int,
        height: Float,
        weight: Float,
        weightLossGoal: Float,
        waistline: Float?,
        content: String
    ): BaseResponse<PlanProgrammeBean> {
        // Values are typed Any? so that strings, ints and floats can share one map.
        val map = HashMap<String, Any?>()
        map["birthday"] = birthday
        map["sex"] = sex
        map["height"] = height
        map["weight"] = weight
        map["weightLossGoal"] = weightLossGoal
        // A missing or zero waistline is left out of the request
        if (waistline != null && waistline != 0f) {
            map["waistline"] = waistline
        }
        map["content"] = content
        val bak = postRequest("app/healthManage/addQuestionnaire", map)
        return parseResponse(bak, object : TypeToken<PlanProgrammeBean>() {}.type)
    }
}
