/*
 * Applies a count-and-rank response to the shared FeedBackModel; InviteCountAndRankingLoad runs it
 * on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_mine.bean.CountAndRankBean

class InviteCountAndRankingUpdate(
    private val model: FeedBackModel,
    private val result: BaseResponse<CountAndRankBean>
) {
    fun run() {
        if (result.success) {
            // A successful response with null data changes nothing and raises no error, so
            // inviteCountAndRanking keeps its previous value.
            result.data?.let {
                model.inviteCountAndRanking.value = it
            }
        } else {
            // Only a failed response reaches errorLiveData.
            model.errorLiveData.value = ErrorUiModel("")
        }
    }

}
