/*
 * Posts a plan id to the getNoteTrendMap endpoint on service2 inside safeApiCall and has
 * executeAuto parse the reply as a list of PlanNoteBean.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class PlanTrendRepository : BaseRepository() {


    suspend fun getTrendList(planId: Int): BaseResponse<List<PlanNoteBean>> = safeApiCall {
        val responseBody = post(
            JbsRetrofitClient.service2,
            "app/goalPlan/getNoteTrendMap",
            hashMapOf("planId" to planId)
        )
        // The anonymous TypeToken subclass keeps the generic List<PlanNoteBean> type at runtime so
        // that executeAuto can parse into it.
        executeAuto(responseBody, object : TypeToken<List<PlanNoteBean>>() {}.type)
    }

}
