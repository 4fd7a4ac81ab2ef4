/*
 * Wraps each feedback and invite endpoint as a suspend call that builds an optional parameter map,
 * sends it to a relative path, then hands the raw response and a Gson TypeToken type to
 * parseResponse. The class holds no state of its own, so the methods can be called in any order.
 * Each returns a BaseResponse typed by its token. Only the feedback detail lookup goes through
 * fetch; the others use request.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.CountAndRankBean
import com.cynelin.cosmetology.modular_mine.bean.FeedBackBean
import com.cynelin.cosmetology.modular_mine.bean.FeedBackInfoBean
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean

class FeedBackRepository : BaseRepository() {

    /**
     * currPage and pageSize go into the map unchecked, and the result wraps one page of
     * FeedBackBean inside RefreshBaseBean.
     */
    suspend fun getFeedbackInfoList(currPage: Int, pageSize: Int): BaseResponse<RefreshBaseBean<FeedBackBean>> {
        val map = hashMapOf(
            "currPage" to currPage,
            "pageSize" to pageSize,
        )
        val response = request("manage/feedback/getFeedbackInfoList", map)
        val type = FeedBackPageTypeToken().type
        return parseResponse(response, type)
    }

    suspend fun getMyInviteCountAndRanking(): BaseResponse<CountAndRankBean> {
        val response = request("app/baseUserInvite/getMyInviteCountAndRanking")
        val type = InviteCountAndRankTypeToken().type
        return parseResponse(response, type)
    }

    suspend fun getmyRewardPoolList(): BaseResponse<List<RewardPoolBean>> {
        val response = request("app/baseUserInvite/myRewardPool")
        val type = RewardPoolListTypeToken().type
        return parseResponse(response, type)
    }

    /**
     * taskId is the only parameter, and the body is parsed as Any, so the caller gets Gson's
     * generic map, list or primitive form.
     */
    suspend fun getReward(taskId: Int): BaseResponse<Any> {
        val map = hashMapOf(
            "taskId" to taskId,
        )
        val response = request("app/baseUserInvite/getReward",map)
        val type = RewardTypeToken().type
        return parseResponse(response, type)
    }

    suspend fun getFeedbackInfoDetail(id: Int): BaseResponse<FeedBackInfoBean> {
        val map = hashMapOf(
            "id" to id,
        )
        val response = fetch("manage/feedback/getFeedbackInfoDetail", map)
        val type = FeedBackInfoTypeToken().type
        return parseResponse(response, type)
    }

    suspend fun getInviteCode(): BaseResponse<String> {
        val map = HashMap<String, Any>()
        val response = request("app/baseUserInvite/getInviteCode",map)
        val type = InviteCodeTypeToken().type
        return parseResponse(response, type)
    }
}
