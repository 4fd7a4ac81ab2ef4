/*
 * Requests an SMS code for a phone, posting success to codeSentResult or failure to
 * codeErrorResult.
 */
package com.cynelin.cosmetology.model

import kotlinx.coroutines.withContext

suspend fun uploadByCodeBlock(viewModel: UploadPhoneViewModel,oldPhone:String) {
    val result =viewModel.repository.getSmsCode(
        oldPhone,LoginViewModel.getKey()
    )
    withContext(viewModel.dispatcherProvider.ioDispatcher) {
        if (result.success) {
            viewModel.codeSentResult.postValue("发送成功")
        } else {
            // Reason "000102" is posted as the raw code rather than the message, letting observers
            // single it out.
            viewModel.codeErrorResult.postValue(if (result.reason == "000102") result.reason else result.message)
        }
    }
}
