/*
 * Loads the claim record list through the inherited request and parseResponse helpers, as a
 * suspend call.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.ReceiveCordBean

/**
 * The anonymous TypeToken subclass keeps the List element type at runtime, despite generic
 * erasure.
 */
class ReceiveCordRepository : BaseRepository() {

    /**
     * 获取领取记录列表
     */
    suspend fun getReceiveRecordList(): BaseResponse<List<ReceiveCordBean>?> =
        parseResponse(
            request("app/baseUserInvite/getMyRecord"),
            object : TypeToken<List<ReceiveCordBean>>() {}.type
        )
}
