/*
 * Loads one comment's details by id through the model's repository, then publishes the response on
 * the main dispatcher through CommentDetailsUpdater.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class CommentDetailsFetcher(val model: InteractModel,private val id: Int) {

    suspend operator fun CoroutineScope.invoke() {
        val result = model.repository.getCommentDetails(id)
        // publish the result on the main dispatcher
        withContext(model.dispatchers.main) {
            // Passing this fetcher lets the updater reach the model.
            CommentDetailsUpdater(this@CommentDetailsFetcher,result).update()
        }
    }
}
