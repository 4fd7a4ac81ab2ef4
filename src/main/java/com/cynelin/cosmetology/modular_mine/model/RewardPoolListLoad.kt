/*
 * Fetches the reward pool list from the repository, then applies it through RewardPoolListUpdate
 * on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_mine.model

import kotlinx.coroutines.withContext

class RewardPoolListLoad(private val model: FeedBackModel) {
    suspend fun run() {
        val result = model.feedBackRepository.getmyRewardPoolList()

        withContext(model.dispatcherProvider.main) {
            RewardPoolListUpdate(model, result).run()
        }
    }
}
