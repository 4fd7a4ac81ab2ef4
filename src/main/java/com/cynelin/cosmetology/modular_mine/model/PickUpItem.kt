/*
 * Extends PostOrderModel to submit a pick-up request for an address, item and quantity in
 * viewModelScope, then signals either completion or an error through LiveData.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun PostOrderModel.getPickUpItem(addressId: Int, itemId: Int, itemCount: Int) {
    viewModelScope.launch {
        val response = inviteOrderRepository.getpickUpItem(addressId, itemId, itemCount)
        if (response.success) {
            // LiveData is updated on the main dispatcher
            withContext(dispatchers.main) {
                // The response data is not read here; observers receive only a true flag that the
                // request succeeded.
                pickUpLiveData.value = true
            }
        } else {
            errorLiveData.value = ErrorUiModel(response.message)
        }
    }
}
