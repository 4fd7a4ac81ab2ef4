/*
 * Gets a recommendation for a question type by calling the typed referral method on service2
 * directly, without a path-based post, and unwraps the reply with executeResponse inside
 * safeApiCall.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.bodyfat.RecommendBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class RecommendRepository : BaseRepository() {
    suspend fun referral(questionType:Int): BaseResponse<RecommendBean> = safeApiCall {
       executeResponse(JbsRetrofitClient.service2.referral(questionType))

    }
}
