/*
 * Writes a collection-removal response into ArticleDetailsModel. Success resets collectionId to 0,
 * and failure posts the message as an ErrorUiModel; setting the values directly needs the main
 * thread.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

/**
 * A removed collection leaves the article uncollected (id 0).
 */
internal fun updateDeleteCollectionResult(model: ArticleDetailsModel, result: BaseResponse<String>) {
    if (result.success) {
        model.collectionId.value = 0
    } else {
        model.errorLiveData.value = ErrorUiModel(result.message)
    }
}
