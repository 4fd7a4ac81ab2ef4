/*
 * Fetches the invite count and ranking from the repository, then applies the response through
 * InviteCountAndRankingUpdate on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_mine.model

import kotlinx.coroutines.withContext

class InviteCountAndRankingLoad(private val model: FeedBackModel) {
    suspend fun run() {
        val result = model.feedBackRepository.getMyInviteCountAndRanking()

        withContext(model.dispatcherProvider.main) {
            InviteCountAndRankingUpdate(model, result).run()
        }
    }
}
