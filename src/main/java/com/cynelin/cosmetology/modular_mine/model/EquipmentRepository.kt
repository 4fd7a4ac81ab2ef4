/*
 * Wraps the backend's login-device endpoints as suspend calls. Each method puts its single
 * argument into a map and sends it with the inherited post or get. It then passes the raw response
 * and a Gson type to parseResponse to get a typed BaseResponse. The methods share no state and
 * need no call order.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.EquipmentInfoBean

class EquipmentRepository : BaseRepository() {

    suspend fun equipmentAdd(user: String): BaseResponse<UserInfo> {
        val maps = HashMap<String, Any>()
        maps["user"] = user
        val response = post("app/loginDevice/insert", maps)
        // The anonymous TypeToken subclass keeps the generic argument at runtime despite erasure,
        // so parseResponse receives the UserInfo type.
        val type = object : TypeToken<UserInfo>() {}.type
        return parseResponse(response, type)
    }

    suspend fun equipmentExit(id: String): BaseResponse<Any> {
        val maps = HashMap<String, Any>()
        maps["id"] = id
        val response = post("app/loginDevice/logoutDevice", maps)
        val type = object : TypeToken<Any>() {}.type
        return parseResponse(response, type)
    }

    suspend fun equipmentInfo(id: String): BaseResponse<EquipmentInfoBean> {
        val maps = HashMap<String, Any>()
        maps["id"] = id
        val response = post("app/loginDevice/deviceDeatils", maps)
        val type = object : TypeToken<EquipmentInfoBean>() {}.type
        return parseResponse(response, type)
    }

    suspend fun equipmentRemove(id: String): BaseResponse<Any> {
        val maps = HashMap<String, Any>()
        maps["id"] = id
        val response = post("app/loginDevice/removeDevice", maps)
        val type = object : TypeToken<Any>() {}.type
        return parseResponse(response, type)
    }

    /**
     * Only this call uses get, and its key is an Int, which is why the map's values are typed Any.
     */
    suspend fun equipmentList(deviceId: Int): BaseResponse<List<EquipmentInfoBean>> {
        val maps = HashMap<String, Any>()
        maps["deviceId"] = deviceId
        val response = get("app/loginDevice/appList", maps)
        // The full nested type is passed so the element type reaches parseResponse along with the
        // list.
        val type = object : TypeToken<List<EquipmentInfoBean>>() {}.type
        return parseResponse(response, type)
    }
}
