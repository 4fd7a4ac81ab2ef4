/*
 * Fetches a plan's note trend data with a request keyed by planId and parses the reply into a
 * BaseResponse holding a list of PlanNoteBean.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean

class PlanTrendRepository : BaseRepository() {

    suspend fun getTrendList(planId: Int): BaseResponse<List<PlanNoteBean>> {
        val map = hashMapOf("planId" to planId)
        val bak = getRequest("app/goalPlan/getNoteTrendMap", map)
        // The anonymous TypeToken subclass keeps the generic List<PlanNoteBean> type, which
        // erasure would otherwise lose.
        return parseResponse(bak, object : TypeToken<List<PlanNoteBean>>() {}.type)
    }
}
