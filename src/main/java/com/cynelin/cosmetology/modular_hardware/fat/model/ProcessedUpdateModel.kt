package com.cynelin.cosmetology.modular_hardware.fat.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Tells the handled-weighings page that weighings were just claimed, given away or ignored.
 */
class ProcessedUpdateModel : ViewModel() {

    private val updateLiveData = MutableLiveData<Long>()

    fun setData() {
        updateLiveData.value = System.currentTimeMillis()
    }

    fun getUpdateLiveData(): LiveData<Long> = updateLiveData
}
