/*
 * Fetches two paged lists of InviteRankBean entries, an invitation ranking and the current user's
 * own invitations, from two server paths. Each method puts the page number and page size in a map,
 * hands it with its path to the inherited map call, then passes that result to awaitResponse with
 * a generic type.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.InviteRankBean

class InvitationRankRepository : BaseRepository() {

    /**
     * Subclassing TypeToken keeps the full generic type RefreshBaseBean<InviteRankBean>, which a
     * plain class reference would lose to erasure.
     */
    private class InviteListTypeToken :
        TypeToken<RefreshBaseBean<InviteRankBean>>()

    suspend fun getInviteList(
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<InviteRankBean>> {
        val params = hashMapOf<String, Any>(
            "currPage" to currPage,
            "pageSize" to pageSize
        )
        val body = map("app/baseUserInvite/getInviteRanking", params)
        return awaitResponse(body, InviteListTypeToken().type)
    }

    /**
     * Declares the same generic type as InviteListTypeToken, for the myInvite path.
     */
    private class MyInviteListTypeToken :
        TypeToken<RefreshBaseBean<InviteRankBean>>()

    suspend fun getMyInviteList(
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<InviteRankBean>> {
        val params = hashMapOf<String, Any>(
            "currPage" to currPage,
            "pageSize" to pageSize
        )
        val body = map("app/baseUserInvite/myInvite", params)
        return awaitResponse(body, MyInviteListTypeToken().type)
    }
}
