/*
 * Writes a reward pool list response into FeedBackModel; RewardPoolListLoad runs it on the main
 * dispatcher.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean

class RewardPoolListUpdate(
    private val model: FeedBackModel,
    private val result: BaseResponse<List<RewardPoolBean>>
) {
    fun run() {
        if (result.success) {
            // If the response succeeds but its data is null, rewardPoolList keeps its previous
            // list and no error is set.
            result.data?.let {
                model.rewardPoolList.value = it
            }
        } else {
            model.errorLiveData.value = ErrorUiModel("")
        }
    }

}
