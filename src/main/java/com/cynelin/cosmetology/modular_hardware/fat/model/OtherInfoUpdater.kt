/*
 * Writes a response's data into the view model's otherInfo, or null when the response failed.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class OtherInfoUpdater<T>(
    private val viewModel: BodyReportViewModel,
    private val result: BaseResponse<T>
) {
    /**
     * The unchecked cast lets data of any T be assigned to otherInfo.
     */
    @Suppress("UNCHECKED_CAST")
    fun update() {
        (viewModel.otherInfo as MutableLiveData<Any?>).value = if (result.success) result.data else null
    }
}
