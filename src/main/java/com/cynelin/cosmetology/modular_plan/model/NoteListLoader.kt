/*
 * Fetches a plan's notes, finds the entry dated today, optionally hands it to resolveCurrentDay
 * and drops it from the list, then publishes the rest to noteList on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.util2.DateUtil
import kotlinx.coroutines.withContext

suspend fun PlanNoteViewModel.loadNoteList(planId: Int, filterCurrentDay: Boolean) {
    val result = planNoteRepository.getNoteList(planId)
    result.data?.let { data ->
        val today = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd")
        // Only the first note whose noteDate equals today's yyyy-MM-dd string counts as today's
        // entry.
        val index = data.indexOfFirst { it.noteDate == today }
        val currentDay = if (index != -1) data[index] else null
        val list = ArrayList(data)
        if (index != -1 && filterCurrentDay) {
            list.removeAt(index)
        }
        if (currentDay != null) {
            if (filterCurrentDay) {
                withContext(dispatchers.main) {
                    resolveCurrentDay(currentDay, this@loadNoteList, result)
                }
            }
        }

        withContext(dispatchers.main) {
            // A failed response leaves noteList unchanged, even though today's entry may already
            // have been resolved.
            if (result.success) {
                noteList.value = list
            }
        }
    }
}
