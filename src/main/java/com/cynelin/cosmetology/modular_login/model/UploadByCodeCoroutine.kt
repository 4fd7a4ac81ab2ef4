/*
 * Requests an SMS code for the old phone number with the CODE constant, then, on dispatchers.main,
 * posts either a success text or an error text to the view model's message fields.
 */
package com.cynelin.cosmetology.modular_login.model

import kotlinx.coroutines.withContext

suspend inline fun UploadPhoneViewModel.UploadByCodeCoroutine(oldPhone: String){
    val result = repository.getSmsCode(oldPhone, UploadPhoneViewModel.CODE)
    withContext(dispatchers.main) {
        when {
            result.success-> {
                // On success this fixed text is shown and the server's message is ignored.
                successMessage.value = "发送成功"
            }
            else -> {
                // Error code 000102 is shown as is; other failures show the server message
                errorMessage.value=
                    if (result.reason=="000102"){
                        result.reason
                    }else{
                        result.message
                    }

            }
        }

    }
}
