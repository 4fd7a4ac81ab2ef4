package com.cynelin.cosmetology.modular_main.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel

/**
 * Links a scanned face-space test record to the user: relationResult gets the server's number
 * (0 = already claimed by someone else), relationError the message of a failed request ("" when
 * there is none).
 */
class QRCodeModel(private val qrCodeRepository: QRCodeRepository) : BaseViewModel() {

    val relationResult = MutableLiveData<Int>()
    val relationError = MutableLiveData<String>()

    fun submitRelation(id: String, userId: Int) {
        launch(block = {
            val response = qrCodeRepository.relationReport(id, userId)
            if (response.success) {
                relationResult.postValue(response.data ?: 0)
            } else {
                relationError.postValue(response.message ?: "")
            }
        }, onError = {
            relationError.postValue(it.message ?: "")
        })
    }
}
