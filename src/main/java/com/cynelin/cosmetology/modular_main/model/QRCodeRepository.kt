/*
 * Sends a record id and a user id through the inherited get call to one game endpoint and parses
 * the reply as an Int wrapped in BaseResponse.
 */
package com.cynelin.cosmetology.modular_main.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository

class QRCodeRepository : BaseRepository() {

    suspend fun relationReport(
        id: String,
        userId: Int
    ): BaseResponse<Int> {
        val bodyMap = hashMapOf(
            Pair("id", id),
            Pair("userId", userId)
        )
        // The reply body is read as a single Int.
        return parseResponse(
            get("app/game/updateRecordAppearanceSpaceById", bodyMap),
            object : TypeToken<Int>() {}.type
        )
    }

}
