/*
 * Holds the salon module's API version and the relative path for fetching the schedule service
 * list.
 */
package com.cynelin.cosmetology.modular_salon_export

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

class SalonCommonUrls : BaseUrl() {

    companion object {
        const val apiVersion = 1

        /**
         * 预约记录列表（响应 RefreshSalonBaseBean<ScheduleRecordBean>）
         */
        const val scheduleServiceListPath = "scheduleService/getServiceList"
    }
}
