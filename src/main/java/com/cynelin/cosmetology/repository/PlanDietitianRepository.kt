/*
 * Fetches one page of the dietitian expert list by posting paging parameters to a backend endpoint
 * and parsing the reply into a PlanDietitianBaseBean.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.plan.PlanDietitianBaseBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class PlanDietitianRepository : BaseRepository() {

  /**
   * 获取营养师专家列表
   */
  suspend fun getDietitianList(currentPage: Int): BaseResponse<PlanDietitianBaseBean> {
    return safeApiCall {
      // Page size is fixed at 10, so only the page number changes between calls.
      val params = hashMapOf<String, Any?>("currPage" to currentPage, "pageSize" to 10)
      executeAuto(postRequest(JbsRetrofitClient.getService2(), "app/healthManage/getAppDietitianList", params), object : TypeToken<PlanDietitianBaseBean>() {}.type)
    }
  }

}
