/*
 * Requests a week of sleep report data around a given date and parses the reply into a
 * SleepWeekEntity through the shared BaseRepository HTTP helper.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.SleepWeekEntity

class SleepWeekRepository : BaseRepository() {
    suspend fun getWeekData(currentTime: String): BaseResponse<SleepWeekEntity> {
        val map = HashMap<String, Any>()
        // currentTime goes out as-is under currentDate, so the caller must supply it already
        // formatted for the endpoint.
        map["currentDate"] = currentTime
        return executeHttp(
            getApi("app/sleep/getSleepReportWeekList", map),
            object : TypeToken<SleepWeekEntity>() {}.type
        )
    }
}
