/*
 * Fetches the newer calendar list for a date range and publishes it to calendarList on the view
 * model's dispatcher; failed responses publish nothing.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean
import kotlinx.coroutines.withContext

class CalendarListNewLoader(
    private val viewModel: BodyReportViewModel,
    private val start: String, private val end: String, private val familyUserId: Int?
) {
    suspend fun load() {
        val result = viewModel.bodyReportRepository.getCalendarListNew(start, end, familyUserId)
        if (!result.success) return
        withContext(viewModel.provider.dispatcher) {
            // With a family user set, only entries of type 2 are kept
            viewModel.calendarList.value = if (familyUserId != null && familyUserId != -1) {
                // A familyUserId of -1 counts as no family user and publishes the list unfiltered;
                // the cast assumes each element is a FatReportDateBean, and null data stays null.
                result.data?.filter { (it as FatReportDateBean).type == 2 }
            } else result.data
        }
    }
}
