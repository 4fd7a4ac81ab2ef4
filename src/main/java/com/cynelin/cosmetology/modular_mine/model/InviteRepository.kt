/*
 * Reads invite-task data from three GET endpoints and parses each reply into a typed BaseResponse.
 * Each method sends one integer as a query map, passes the body to parseResponse with a matching
 * TypeToken, and keeps no state between calls.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.InviteDetailBean
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean

class InviteRepository : BaseRepository() {

    /**
     * The type argument is sent under the key "taskType".
     */
    suspend fun getInvtieTask(type: Int): BaseResponse<List<RewardPoolBean>> {
        val map = hashMapOf(
            "taskType" to type
        )
        val body = get("app/baseUserInvite/getInvtieTask", map)
        // The anonymous subclass keeps the List element type, which a plain class literal would
        // lose to erasure.
        return parseResponse(body, object : TypeToken<List<RewardPoolBean>>() {}.type)
    }

    suspend fun getItemDetails(itemId: Int): BaseResponse<InviteDetailBean> {
        val map = hashMapOf("itemId" to itemId)
        val body = get("app/baseUserInvite/getItemDetails", map)
        return parseResponse(body, object : TypeToken<InviteDetailBean>() {}.type)
    }

    suspend fun getReward(taskId: Int): BaseResponse<Any> {
        val map = hashMapOf("taskId" to taskId)
        val body = get("app/baseUserInvite/getReward", map)
        // The payload is typed Any, so callers get whatever Gson builds for the data field.
        return parseResponse(body, object : TypeToken<Any>() {}.type)
    }
}
