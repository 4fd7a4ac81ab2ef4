/*
 * Sends an edited address to the repository as JSON and reports the outcome through the view
 * model's LiveData.
 */
package com.cynelin.cosmetology.model

import com.google.gson.Gson
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.mine.AddressBean
import kotlinx.coroutines.withContext

suspend fun AddressViewModel.updateAddressAction(addressBean: AddressBean){
    val response = repository.updateAddress(Gson().toJson(addressBean))
    // LiveData.value may only be set on the main thread, so the results are posted after switching
    // dispatchers.
    withContext(dispatcherProvider.main) {
        if(response.success){
            successLiveData.value = response.success
        }else{
            errorLiveData.value=ErrorUiModel(response.message)
        }
    }
}
