/*
 * Loads the invite data and a feedback detail in coroutines and posts the results on the main
 * dispatcher. The reward-pool and rank loads are handed to helper objects built with this model,
 * while the invite code and the feedback detail are requested here.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mine.bean.CountAndRankBean
import com.cynelin.cosmetology.modular_mine.bean.FeedBackInfoBean
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean
import kotlinx.coroutines.withContext

/**
 * The invite activity's reward pool, invite code and rank, and the detail of a feedback.
 */
class FeedBackModel(
    val feedBackRepository: FeedBackRepository,
    val dispatcherProvider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val countAndRankData = MutableLiveData<CountAndRankBean?>()
    /**
     * Returns the same LiveData object as countAndRankData under another name; rewardPoolList does
     * the same for rewardPoolData.
     */
    val inviteCountAndRanking get() = countAndRankData

    val rewardPoolData = MutableLiveData<List<RewardPoolBean>>()
    val rewardPoolList get() = rewardPoolData

    val inviteCodeData = MutableLiveData<String?>()

    val feedBackInfo = MutableLiveData<FeedBackInfoBean?>()

    fun loadRewardPool() = launch { RewardPoolListLoad(this@FeedBackModel).run() }

    fun loadCountAndRank() = launch { InviteCountAndRankingLoad(this@FeedBackModel).run() }

    fun loadInviteCode() = launch {
        val result = feedBackRepository.getInviteCode()
        withContext(dispatcherProvider.main) {
            // A failed invite-code request posts nothing, not even an error.
            if (result.success) inviteCodeData.value = result.data
        }
    }

    fun loadFeedBackDetail(id: Int) = launch {
        val result = feedBackRepository.getFeedbackInfoDetail(id)
        withContext(dispatcherProvider.main) {
            // Only the feedback detail reports failure, through errorLiveData with the server
            // message.
            if (result.success) {
                feedBackInfo.value = result.data
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
