/*
 * Loads one body record by id, telling the repository whether it is for another person through
 * OtherTestUtil.isForOther(), and publishes the outcome on the model's dispatcher.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_hardware.util.OtherTestUtil
import kotlinx.coroutines.withContext

internal class GetBodyRecordDetailCoroutine(
    private val model: BodyReportViewModel,
    private val id: Int
) {
    suspend operator fun invoke() {
        val result = model.bodyReportRepository.getBodyRecordDetail(id, OtherTestUtil.isForOther())
        withContext(model.provider.dispatcher) {
            if (result.success) {
                model.bodyRecordDetail.value = result.data
            } else {
                // A failed call leaves bodyRecordDetail unchanged and signals errorLiveData
                // instead.
                model.errorLiveData.value = ErrorUiModel("")
            }
        }
    }
}
