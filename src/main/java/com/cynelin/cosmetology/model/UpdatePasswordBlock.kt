/*
 * Changes a password via the repository, then posts a fixed success text or the failure message to
 * passwordResult.
 */
package com.cynelin.cosmetology.model

import kotlinx.coroutines.withContext

suspend fun updatePasswordBlock( viewModel: UploadPhoneViewModel,mobile:String,volidateCode:String,password:String) {
    // Runs on the caller's dispatcher; only the posting switches to ioDispatcher.
    val result =viewModel.repository.updatePassword(
        mobile,volidateCode,password
    )
    withContext(viewModel.dispatcherProvider.ioDispatcher) {
        if (result.success) {
            viewModel.passwordResult.postValue("修改成功")
        } else {
            viewModel.passwordResult.postValue(result.message)
        }
    }
}
