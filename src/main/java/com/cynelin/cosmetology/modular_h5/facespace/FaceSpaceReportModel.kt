/*
 * Loads face reports page by page and deletes chosen ones, posting each outcome on the main
 * dispatcher to reportList, deleteResult or errorLiveData. currPage is the next page to fetch:
 * refreshReportList resets it to 1, and each successful load that returns data advances it.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_h5.facespace.bean.DeleteReportBean
import com.cynelin.cosmetology.modular_h5.facespace.bean.FaceReportBean
import kotlinx.coroutines.withContext

/**
 * Past face analyses: paged list and delete.
 */
class FaceSpaceReportModel(
    private val repository: FaceSpaceReportRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    private val pageSize = 10
    /**
     * Advances only after a success with data, so a failed load retries the same page; after pages
     * 1 and 2 have loaded it holds 3.
     */
    private var currPage = 1

    val reportList = MutableLiveData<RefreshBaseBean<FaceReportBean>>()
    val deleteResult = MutableLiveData<Boolean>()

    fun refreshReportList() {
        currPage = 1
        loadReportList()
    }

    fun loadReportList() {
        launch {
            val result = repository.getReportList(currPage, pageSize)
            withContext(provider.main) {
                if (result.success) {
                    result.data?.let {
                        reportList.value = it
                        currPage++
                    }
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun delete(ids: List<Int>) {
        launch {
            val result = repository.delete(DeleteReportBean(ids))
            withContext(provider.main) {
                // Set on success and on failure alike, so the observer sees every outcome; only a
                // failure also posts an error.
                deleteResult.value = result.success
                if (!result.success) errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
