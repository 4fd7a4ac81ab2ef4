/*
 * Fetches a user's homepage by sending userId, type and nick through postRequest and parsing the
 * reply as CommunityUserBean; it inherits the shared like, follow and delete calls.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_community.bean.CommunityUserBean

class CommunityUserInfoRepository : DiscoverCommonRepository() {
    suspend fun getUserHomepage(userId: Int, type: Int, nick: String): BaseResponse<CommunityUserBean> {
        val params = hashMapOf(
            "userId" to userId,
            "type" to type,
            "nick" to nick
        )
        val response = postRequest("app/baseUser/getUserHomepage",params)
        // This local type shadows the parameter, so the map above still holds the Int argument.
        val type = object : TypeToken<CommunityUserBean>() {}.type
        return parseResponse(response, type)
    }

}
