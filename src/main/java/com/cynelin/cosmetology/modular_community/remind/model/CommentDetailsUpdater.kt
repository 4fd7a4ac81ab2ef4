/*
 * Writes the response's success flag into the model's commentDetailSuccess; a null response stores
 * null.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class CommentDetailsUpdater(private val fetcher: CommentDetailsFetcher,private val result: BaseResponse<*>?) {

    fun update() {
        fetcher.model.commentDetailSuccess.value = result?.success
    }
}
