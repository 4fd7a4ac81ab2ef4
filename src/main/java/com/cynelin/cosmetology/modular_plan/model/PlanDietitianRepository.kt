/*
 * Fetches one page of the dietitian list, ten entries per page, and parses the result into a typed
 * response through a Gson TypeToken.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_plan.bean.PlanDietitianBaseBean

class PlanDietitianRepository:BaseRepository() {

    suspend fun getDietitianList(currentPage:Int):BaseResponse<PlanDietitianBaseBean>{
     return  parseResponse(request(
             "app/healthManage/getAppDietitianList",
             hashMapOf(
                     "currPage" to currentPage,
                     "pageSize" to 10
             )
     ), DietitianTypeToken().type)
    }
    /**
     * Subclassing TypeToken keeps the PlanDietitianBaseBean type available at runtime, which
     * parseResponse receives as its target type.
     */
    class DietitianTypeToken : TypeToken<PlanDietitianBaseBean>()
}
