/*
 * Applies the outcome of a body record update to the owning view model.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class UpdateBodyRecordResultCoroutine(
    private val owner: UpdateBodyRecordCoroutine,
    private val result: BaseResponse<Any>
) {
    fun run() {
        // A failed response publishes nothing, so updateBodyRecord keeps its previous value.
        if (result.success) {
            owner.model.updateBodyRecord.value = result.data
        }
    }

}
