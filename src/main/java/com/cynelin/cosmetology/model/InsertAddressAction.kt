/*
 * Adds an address: the bean is sent to the repository as JSON, and the reply is handled on the
 * main dispatcher.
 */
package com.cynelin.cosmetology.model

import com.google.gson.Gson
import com.cynelin.cosmetology.bean.mine.AddressBean
import kotlinx.coroutines.withContext

suspend fun AddressViewModel.insertAddressAction(addressBean: AddressBean){
    val response = repository.insertAddress(Gson().toJson(addressBean))
    withContext(dispatcherProvider.main) {
        handleInsertResponse(response)
    }
}
