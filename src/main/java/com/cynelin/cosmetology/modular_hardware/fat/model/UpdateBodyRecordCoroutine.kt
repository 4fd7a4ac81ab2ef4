/*
 * Serializes a report request bean to JSON with Gson, sends it as a body record update, and passes
 * the response on for handling.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.google.gson.Gson
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import kotlinx.coroutines.withContext

class UpdateBodyRecordCoroutine(val model: BodyReportViewModel, val bean: CollectReportRequestBean) {
    suspend fun run() {
        val param = Gson().toJson(bean)
        val data = model.bodyReportRepository.updateBodyRecord(param)
        // Only the result handling runs on the provider's dispatcher; the request itself runs
        // before the switch.
        withContext(model.provider.dispatcher) {
            UpdateBodyRecordResultCoroutine(this@UpdateBodyRecordCoroutine, data).run()
        }
    }
}
