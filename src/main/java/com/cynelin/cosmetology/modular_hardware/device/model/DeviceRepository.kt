/*
 * Wraps two device endpoints as suspend calls. Each one builds a parameter map that includes
 * relationType 2 and sends it to its path, then passes the raw response and a Gson type to
 * parseResponse to get a typed BaseResponse. Listing bound users goes through request, while
 * unbinding goes through requestData.
 */
package com.cynelin.cosmetology.modular_hardware.device.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.BindUserBean

/**
 * 设备相关的接口
 */
class DeviceRepository : BaseRepository() {

    //查询 共享我设备人员
    suspend fun getBindUsers(
            deviceCode: String
    ): BaseResponse<List<BindUserBean>> {
        val reqMap: HashMap<String, Any> = hashMapOf(
                "deviceCode" to deviceCode,
                "relationType" to 2
        )
        val response = request(
                "app/device/getBindUsers",
                reqMap
        )

        // The anonymous TypeToken subclass keeps the generic List element type at runtime, so
        // parseResponse can build BindUserBean items instead of untyped maps.
        val byte = object : TypeToken<List<BindUserBean>>() {
        }.type

        return parseResponse(response, byte)
    }


    //解绑共享人员
    suspend fun removeBind(
            authUserId: Int
    ): BaseResponse<Any> {
        val reqMap: HashMap<String, Any> = hashMapOf(
                "authUserId" to authUserId,
                "relationType" to 2
        )

        val response = requestData(
                "app/device/removeBind",
                reqMap
        )

        // Any is used here because the caller gets no typed payload from an unbind.
        val byte = object : TypeToken<Any>() {
        }.type

        return parseResponse(response, byte)
    }


}
