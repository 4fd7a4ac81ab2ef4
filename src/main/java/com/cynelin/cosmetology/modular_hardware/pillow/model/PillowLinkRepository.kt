/*
 * Calls three sleep-pillow endpoints: uploading one sleep record, binding a device, and fetching
 * the newest sleep time. Each suspend method posts through the inherited BaseRepository helpers,
 * then passes the raw response to parseResponse with a Gson type, so the caller gets a
 * BaseResponse of the matching payload type.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean

class PillowLinkRepository : BaseRepository() {

    suspend fun importSleepData(sleepRecord: SleepDetailBean): BaseResponse<UserInfo> {
        val response = post("app/sleep/importSleepData", sleepRecord)
        // The anonymous TypeToken subclass keeps the generic type at runtime; a plain class
        // literal would lose it to erasure.
        return parseResponse(response, object : TypeToken<UserInfo>() {}.type)
    }

    suspend fun deviceBind(
        userId: String,
        deviceType: String,
        deviceName: String,
        deviceVersion: String,
        deviceElectric: String,
        deviceCode: String
    ): BaseResponse<Any> {
        val postData = hashMapOf(
            "userId" to userId,
            "deviceType" to deviceType,
            "deviceName" to deviceName,
            "deviceVersion" to deviceVersion,
            "deviceElectric" to deviceElectric,
            "deviceCode" to deviceCode
        )
        // Sent through postForm as form fields, unlike the other two calls, which use post.
        val response = postForm("app/device/bind", postData)
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }

    suspend fun getNewSleepTime(): BaseResponse<String> {
        // Posts with no body; the endpoint needs no parameters.
        val response = post("app/sleep/getnewSleepTime")
        return parseResponse(response, object : TypeToken<String>() {}.type)
    }

}
