/*
 * Requests one page of interaction reminders for a type, using the model's current page and
 * pageSize, then applies the response on the main dispatcher through InteractRemindListUpdater.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class InteractRemindListFetcher(val model: InteractModel,private val type: Int,private val isViewMore: Int) {

    suspend operator fun CoroutineScope.invoke() {
        // The page is advanced only by the updater after success, so overlapping calls would
        // request the same page.
        val result = model.repository.getInteractRemindList(type,isViewMore,model.page,model.pageSize)
        // publish the result on the main dispatcher
        withContext(model.dispatchers.main) {
            InteractRemindListUpdater(this@InteractRemindListFetcher,result).update()
        }
    }
}
