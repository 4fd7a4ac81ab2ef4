/*
 * Wraps three body-measurement endpoints: one posts a body record string, and two fetch the list
 * of users still to handle and the list of handled data. Each method awaits the inherited request
 * helper, then passes the raw response and a Gson type to parseResponse to get a typed
 * BaseResponse.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.fat.bean.DistributionUserBean
import com.cynelin.cosmetology.modular_hardware.fat.bean.ProcessedDataBean

/**
 *
 * 脂肪分布数据仓库。
 *
 */
class FatDistributionRepository : BaseRepository() {

    /** 提交体测记录 */
    suspend fun distributionTargetUser(bodyRecord: String): BaseResponse<Void> {
        // The record is sent as a single string entry under the key bodyRecord.
        val params = hashMapOf<String, Any>(
            "bodyRecord" to bodyRecord
        )
        val response = postRequest("app/body/importBodyData", params)
        // An anonymous TypeToken subclass keeps the generic type that erasure would otherwise
        // drop.
        val type = object : TypeToken<Void>() {}.type
        return parseResponse(response, type)
    }

    /** 待处理用户列表 */
    suspend fun handleUserList(): BaseResponse<List<DistributionUserBean>> {
        val response = getRequest("app/index/handleUserList")
        val type = object : TypeToken<List<DistributionUserBean>>() {}.type
        return parseResponse(response, type)
    }

    /** 已处理数据列表 */
    suspend fun getHandledDataList(): BaseResponse<List<ProcessedDataBean>> {
        val response = getRequest("app/index/getHandledDataList")
        val type = object : TypeToken<List<ProcessedDataBean>>() {}.type
        return parseResponse(response, type)
    }
}
