/*
 * Publishes a calendar-list response into model.calendarList, keeping only type-2 dates when a
 * family user is selected.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean

internal class GetCalendarListResultCoroutine(
    private val loader: CalendarListLoader,
    private val result: BaseResponse<*>
) {
    /**
     * It does not switch context itself, so the caller decides which thread the assignment runs
     * on.
     */
    operator fun invoke() {
        // A family user counts as selected when the id is neither null nor -1, so familyUserId 5
        // with items of types 1, 2, 2 yields the two type-2 items.
        loader.model.calendarList.value = if (loader.familyUserId != null && loader.familyUserId != -1) {
            (result.data as? List<FatReportDateBean>)?.run {
                ArrayList<FatReportDateBean>().apply {
                    for (item in this@run) {
                        if (item.type == 2) {
                            add(item)
                        }
                    }
                }
            }
        } else {
            result.data as? List<FatReportDateBean>
        }
    }
}
