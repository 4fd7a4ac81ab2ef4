/*
 * Fetches sleep reports for comparison and parses the response into a list of SleepDetailBean.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean

class ReportCompareRepository : BaseRepository() {
    suspend fun requestCompareReportData(id: String): BaseResponse<List<SleepDetailBean>> {
        // The id string is sent unchanged under the key idList.
        val postData = hashMapOf("idList" to id)
        val response =
            post(
                "app/sleep/getSleepReportCompareList",
                postData
            )
        // The TypeToken keeps the element type, so Gson builds SleepDetailBean objects rather than
        // generic maps.
        return parseResponse(response, object : TypeToken<List<SleepDetailBean>>() {}.type)
    }
}
