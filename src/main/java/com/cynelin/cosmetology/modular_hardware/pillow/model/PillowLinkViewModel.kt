/*
 * Sends the pillow's details to the bind endpoint and reports the result through bindResult.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel

/**
 * Binds a connected pillow to the signed-in user on the server.
 */
class PillowLinkViewModel(private val repository: PillowLinkRepository) : BaseViewModel() {

    val bindResult = MutableLiveData<Boolean>()

    fun bindDevice(
        userId: String,
        deviceType: String,
        deviceName: String,
        deviceVersion: String,
        deviceElectric: Int,
        deviceCode: String
    ) {
        // A thrown error also posts false, so observers get false both for a failed call and for
        // an unsuccessful response.
        launch(onError = { bindResult.postValue(false) }) {
            // deviceElectric is turned into text for the repository.
            val response = repository.deviceBind(
                userId, deviceType, deviceName, deviceVersion, deviceElectric.toString(), deviceCode
            )
            bindResult.postValue(response.success)
        }
    }
}
