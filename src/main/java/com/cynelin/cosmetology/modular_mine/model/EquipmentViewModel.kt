/*
 * ViewModel that runs equipment requests for the UI. Most methods launch a coroutine through the
 * inherited launch, call the matching repository method, then switch to provider.dispatcher to
 * publish the result. Success goes to that operation's LiveData; failure goes to the inherited
 * errorLiveData as an ErrorUiModel carrying the result message. The calls share no state and need
 * no set order.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mine.bean.EquipmentInfoBean
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.withContext

class EquipmentViewModel(
    private val repository: EquipmentRepository,
    val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {


    val equipmentInfo = MutableLiveData<EquipmentInfoBean>()

    val equipmentList = MutableLiveData<List<EquipmentInfoBean>>()

    /**
     * Only ever set to true, never reset here, so observers get one true per successful exit.
     */
    val exitSuccess = MutableLiveData<Boolean>()

    val removeSuccess = MutableLiveData<Boolean>()

    fun equipmentExit(id: Int) {
        launch {
            // The repository takes ids as strings here, while equipmentList passes its id as an
            // Int.
            val result = repository.equipmentExit(id.toString())
            // LiveData.value may only be set on the main thread, so provider.dispatcher must be
            // one that runs there.
            withContext(provider.dispatcher) {
                if (result.success) {
                    exitSuccess.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }


    fun equipmentAdd() {
        launch {
            val result = repository.equipmentAdd("")
            result.success
        }
    }


    fun equipmentInfo(id: Int) {
        launch {
            val result = repository.equipmentInfo(id.toString())
            withContext(provider.dispatcher) {
                if (result.success) {
                    equipmentInfo.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun equipmentList() {
        // Read once per call, before the coroutine starts; if no "deviceId" is stored, 0 is sent
        // to the repository.
        val deviceId = MMKV.defaultMMKV().decodeInt("deviceId", 0)
        launch {
            val result = repository.equipmentList(deviceId)
            withContext(provider.dispatcher) {
                if (result.success) {
                    equipmentList.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }


    fun equipmentRemove(id: Int) {
        launch {
            val result = repository.equipmentRemove(id.toString())
            withContext(provider.dispatcher) {
                if (result.success) {
                    removeSuccess.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

}
