/*
 * Fetches calendar detail for a family user and stores it in model.calendarDetail on the model's
 * dispatcher, and a failed response changes nothing.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import kotlinx.coroutines.withContext

internal class GetCalendarDetailCoroutine(
    private val model: BodyReportViewModel,
    private val familyUserId: Int?
) {
    suspend operator fun invoke() {
        // A null familyUserId is sent as -1, which the calendar-list handling also treats as no
        // family user.
        val result = model.bodyReportRepository.getCalendarDetail("", "", familyUserId ?: -1)
        withContext(model.provider.dispatcher){
            if(result.success){
                model.calendarDetail.value = result.data
            }
        }
    }
}
