/*
 * Shared open base for discover repositories: each call packs its arguments into a map, sends it
 * through an inherited BaseRepository request helper, and builds a Gson TypeToken so that
 * parseResponse can turn the reply into the matching BaseResponse payload.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean

open class DiscoverCommonRepository : BaseRepository() {
    /**
     * The params map is built before the local val type shadows the parameter, so it carries the
     * Int argument.
     */
    suspend fun addUserLike(type: Int, relationId: Int, status: Int): BaseResponse<SuccessStatusBean> {
        val params = hashMapOf(
            "type" to type,
            "relationId" to relationId,
            "status" to status
        )
        val response = postForm("app/userCenter/addUserLike", params)
        val type = object : TypeToken<SuccessStatusBean>() {}.type
        return parseResponse(response, type)
    }

    /**
     * The map key is spelled userByid exactly as the endpoint expects.
     */
    suspend fun addUserRelation(userByid: Int, status: Int): BaseResponse<SuccessStatusBean> {
        val params = hashMapOf(
            "userByid" to userByid,
            "status" to status
        )
        val response = postForm("app/userCenter/addUserRelation", params)
        val type = object : TypeToken<SuccessStatusBean>() {}.type
        return parseResponse(response, type)
    }

    /**
     * Unlike the POST calls, deletion goes through getRequest, and its payload is parsed as a
     * plain String.
     */
    suspend fun deleteCommunityArticle(id: Int): BaseResponse<String> {
        val params = hashMapOf(
            "id" to id
        )

        val response = getRequest("app/community/deleteCommunityArticle", params)
        val type = object : TypeToken<String>() {}.type
        return parseResponse(response, type)
    }

}
