package com.cynelin.cosmetology.modular_login.model

import kotlinx.coroutines.withContext

suspend inline fun UploadPhoneViewModel.UpdatePasswordCoroutine(mobile: String, volidateCode: String, password: String){
    // The request runs in the caller's context; only the result handling switches to
    // dispatchers.main.
    val result = repository.updatePassword(mobile, volidateCode,password)
    withContext(dispatchers.main) {
        handleUpdatePasswordResult(result)

    }
}
