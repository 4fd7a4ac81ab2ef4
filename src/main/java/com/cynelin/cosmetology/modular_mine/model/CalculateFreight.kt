/*
 * Extends PostOrderModel to fetch a freight quote for an address, item and quantity in
 * viewModelScope, publishing the repository's data to freightLiveData on success or an error model
 * otherwise.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun PostOrderModel.getcalculateFreight(addressId: Int, itemId: Int, itemCount: Int) {
    viewModelScope.launch {
        val response = inviteOrderRepository.getcalculateFreight(addressId, itemId, itemCount)
        if (response.success) {
            // LiveData is updated on the main dispatcher
            withContext(dispatchers.main) {
                freightLiveData.value = response.data
            }
        } else {
            // A failed response reaches observers only as an ErrorUiModel wrapping the
            // repository's message; freightLiveData keeps its previous value.
            errorLiveData.value = ErrorUiModel(response.message)
        }
    }
}
