/*
 * Fetches the last order details for an id and publishes them to lastRecordDetail on the view
 * model's dispatcher.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import kotlinx.coroutines.withContext

class LastOrderLoader(private val viewModel: BodyReportViewModel, private val id: Int) {
    suspend fun load() {
        val result = viewModel.bodyReportRepository.getLastOrderDetails(id)
        withContext(viewModel.provider.dispatcher) {
            // A failed fetch clears the detail to null.
            viewModel.lastRecordDetail.value = if (result.success) {
                result.data
            } else null
        }
    }
}
