/*
 * Sends body-fat scale records and device-binding details to the server through the inherited post
 * helper. It then turns each raw reply into a typed BaseResponse with parseResponse.
 */
package com.cynelin.cosmetology.modular_hardware_export

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_main_export.bean.PointBean

class FatUploadRepository: BaseRepository() {

    //上传体脂秤数据
    suspend fun uploadBodyData(bodyRecord:String):BaseResponse<PointBean>? {
        val map = hashMapOf("bodyRecord" to bodyRecord)
        val netResponse = post("app/body/importBodyData",map)
        // The anonymous TypeToken subclass keeps the generic type at runtime, so parseResponse
        // knows to build a PointBean payload.
        val type = object : TypeToken<PointBean>(){}.type
        return parseResponse(netResponse, type)
    }

    //绑定设备
    suspend fun deviceBind(
        userId: String,
        deviceType: String,
        deviceName: String,
        deviceVersion: String,
        deviceElectric: String,
        deviceCode: String
    ): BaseResponse<Any>? {
        // All six values go as plain string fields, and none is checked for emptiness here.
        val map = hashMapOf(
            "userId" to userId,
            "deviceType" to deviceType,
            "deviceName" to deviceName,
            "deviceVersion" to deviceVersion,
            "deviceElectric" to deviceElectric,
            "deviceCode" to deviceCode
        )
        val netResponse = post("app/device/bind", map)
        val type = object : TypeToken<Any>() {}.type
        return parseResponse(netResponse, type)
    }
}
