/*
 * Fetches extra info for one phone number through the view model's repository, then applies it on
 * the provider's dispatcher via OtherInfoUpdater.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import kotlinx.coroutines.withContext

class GetOtherInfoCoroutine(
    val model: BodyReportViewModel,
    private val phone: String
) {
    suspend fun run() {
        val data =
            model.bodyReportRepository.searchOtherInfo(phone)
        withContext(model.provider.dispatcher) {
            OtherInfoUpdater(model, data).update()
        }
    }
}
