/*
 * Sends a person's sex, birthday, height, phone, user id and username to the repository, then
 * hands the response to OtherInfoResultCoroutine on the model's dispatcher.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import kotlinx.coroutines.withContext

internal class AddOtherInfoCoroutine(
    private val model: BodyReportViewModel,
    private val sex: Int,
    private val birthday: String,
    private val height: String,
    private val phone: String,
    private val othersUserId: String,
    private val username: String
) {
    suspend operator fun invoke() {
        val result =
            model.bodyReportRepository.addOtherInfo(sex, birthday, height, phone, othersUserId, username)
        // The repository call runs in the caller's context, and only the result handling switches
        // to model.provider.dispatcher.
        withContext(model.provider.dispatcher) {
            OtherInfoResultCoroutine(this@AddOtherInfoCoroutine, result)()
        }
    }

}
