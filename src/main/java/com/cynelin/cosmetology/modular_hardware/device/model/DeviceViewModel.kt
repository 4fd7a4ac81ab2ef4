/*
 * Runs device-binding requests on DeviceRepository inside launch and reports the results through
 * LiveData that the activity observes. Each call posts to its own LiveData on success and sends
 * the server message to the inherited errorLiveData on failure. postValue lets a result be set
 * from off the main thread.
 */
package com.cynelin.cosmetology.modular_hardware.device.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_hardware.bean.BindUserBean

class DeviceViewModel(private val deviceRepository: DeviceRepository) : BaseViewModel() {
    val removeBindLiveData = MutableLiveData<Boolean>()
    /**
     * Success posts the list; failure posts the server message to errorLiveData.
     */
    fun getBindUsers(deviceCode: String) {
        launch {
            val bindUserList = deviceRepository.getBindUsers(deviceCode)
            if (bindUserList.success) {
                bindUserList.data.apply { getBindUserList.postValue(this) }
            } else {
                errorLiveData.postValue(ErrorUiModel(bindUserList.message))
            }
        }
    }

    /**
     * Success posts only true, so observers treat any emission as a finished removal and refetch
     * the list.
     */
    fun removeBind(authUserId: Int) {
        launch {
            val bindUserList = deviceRepository.removeBind(authUserId)
            if (bindUserList.success) {
                removeBindLiveData.postValue(true)
            } else {
                errorLiveData.postValue(ErrorUiModel(bindUserList.message))
            }
        }
    }


    /**
     * Declared last but still initialised at construction, before either request can post to it.
     */
    val getBindUserList = MutableLiveData<List<BindUserBean>>()
}
