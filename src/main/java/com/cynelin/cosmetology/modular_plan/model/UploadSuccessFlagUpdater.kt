/*
 * When update is called, writes the response's success flag into the handler's view model
 * uploadFlag.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class UploadSuccessFlagUpdater(private val handler: NoteUploadHandler, private val result: BaseResponse<*>) {
    fun update() {
        handler.viewModel.uploadFlag.value = result.success
    }
}
