/*
 * Applies a paged fans-list response by publishing its records, flagging the last page and
 * advancing fansPage.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2

class UserFansListUpdate(
    private val model: InteractModel,
    private val result: BaseResponse<*>
) {
    fun update() {
        if (result.success) {
            model.userFansLiveData.setValue(
                (result.data as RefreshBaseBean2<*>?)?.records
            )
            val pages = (result.data as RefreshBaseBean2<*>?)?.pages
            // With pages 3 and fansPage 3, isLastPage becomes true; null data gives null pages,
            // which never matches.
            if (pages == model.fansPage) {
                model.isLastPageLiveData.setValue(true)
            }
            // Only success advances the page, so after a failure the same page number is used
            // next.
            model.fansPage++
        } else {
            model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }

}
