/*
 * Fetches one page of schedule records for the current customer. It posts a parameter map to the
 * schedule list path, then passes the response to executeAuto with the full generic target type.
 */
package com.cynelin.cosmetology.modular_salon_export

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean

/**
 * 预约记录列表数据仓库
 */
class ScheduleListRepository : SalonRepository() {

    /**
     * 请求预约记录列表。
     *
     * 入参：
     *   - [status] 预约状态
     *   - [pageNo] 页码
     *   - customerId 取当前用户，companyId/pageSize 为写死常量
     * 出参：
     *   - [BaseResponse] 的 data 为 [RefreshSalonBaseBean]<[com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean]>
     */
    suspend fun getScheduleList(
        status: Int,
        pageNo: Int
    ): BaseResponse<RefreshSalonBaseBean<ScheduleRecordBean>> {
        // Values are typed Any? so a null customer id can still go into the map. companyId is
        // fixed at 1 and pageSize at 10, so callers vary only pageNo and status.
        val params = hashMapOf<String, Any?>(
            "customerId" to UserInfoStore.getCustomerId2(),
            "companyId" to 1,
            "pageSize" to 10,
            "pageNo" to pageNo,
            "status" to status
        )
        val response = post(SalonCommonUrls.scheduleServiceListPath, params)
        // The anonymous TypeToken subclass keeps RefreshSalonBaseBean<ScheduleRecordBean>
        // available at runtime, which a plain class literal would lose to erasure.
        val type = object : TypeToken<RefreshSalonBaseBean<ScheduleRecordBean>>() {}.type
        return executeAuto(response, type)
    }
}
