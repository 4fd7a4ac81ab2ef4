/*
 * Fetches the calendar list for a date range and optional family user, then passes the response to
 * GetCalendarListResultCoroutine on the view model's dispatcher.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import kotlinx.coroutines.withContext

class CalendarListLoader(
    private val viewModel: BodyReportViewModel,
    private val start: String, private val end: String, private val familyUserId: Int?
) {
    suspend fun load() {
        val result = viewModel.bodyReportRepository.getCalendarList(start, end, familyUserId)
        // A failed response returns early, so existing calendar state is left untouched.
        if (!result.success) return
        withContext(viewModel.provider.dispatcher) {
            GetCalendarListResultCoroutine(this@CalendarListLoader, result).run()
        }
    }
}
