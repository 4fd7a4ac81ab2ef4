/*
 * Fetches one page of sleep report list data by sending the page number and a fixed page size to
 * the shared HTTP helper from BaseRepository, which parses the reply into a paged RefreshBaseBean
 * of ReportListBean items.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.ReportListBean

/**
 * @description 睡眠报告列表
 *
 */
class ReportListRepository : BaseRepository() {
    /**
     * pageNum is sent unchanged as currPage, so callers must count pages the way the endpoint
     * does.
     */
    suspend fun requestReportListData(pageNum: Int): BaseResponse<RefreshBaseBean<ReportListBean>> {
        val params = HashMap<String, Any>()
        params["currPage"] = pageNum
        params["pageSize"] = 20//一页最多显示20条
        return executeHttp(
            getApi("app/sleep/getSleepReportListByUserIdForApp", params),
            object : TypeToken<RefreshBaseBean<ReportListBean>>() {}.type
        )
    }
}
