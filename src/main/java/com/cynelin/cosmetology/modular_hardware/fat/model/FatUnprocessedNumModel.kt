package com.cynelin.cosmetology.modular_hardware.fat.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * How many weighings wait to be claimed, shared by the claim screen and its pages.
 */
class FatUnprocessedNumModel : ViewModel() {

    val numLiveData = MutableLiveData<Int>()

    fun setData(num: Int) {
        numLiveData.value = num
    }
}
