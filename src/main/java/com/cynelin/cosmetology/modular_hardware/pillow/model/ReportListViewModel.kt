/*
 * Loads a paged report list from the repository into LiveData and lets the user select at most two
 * reports across pages. Refresh resets the page counter to 1 and load-more increments it, then
 * both fetch that page. A failed load-more rolls the counter back, so the next attempt asks for
 * the same page again. Selections live in selectedReportList and are reapplied to every fetched
 * page before it is published.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_hardware.bean.ReportListBean
import kotlinx.coroutines.withContext

class ReportListViewModel(
    val repository: ReportListRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    var pageNum = 1
    var reportList = MutableLiveData<RefreshBaseBean<ReportListBean>>()
    fun loadMoreReportListData() {
        pageNum++
        requestReportListData(pageNum)
    }

    fun refreshReportListData() {
        pageNum = 1
        requestReportListData(pageNum)
    }

    private fun requestReportListData(pageNum: Int) {
        launchOnUI {
            val result = repository.requestReportListData(pageNum)
            withContext(provider.main) {
                if (result.success) {
                    // keep the selection state of reports already picked
                    val list = result.data?.list ?: arrayListOf()
                    list.forEach {
                        // Matching uses ReportListBean equality, so reports from a newly fetched
                        // page show as selected when they equal a stored one.
                        if (selectedReportList.contains(it)) {
                            it.isSelected = true
                        }
                    }
                    reportList.value = result.data
                } else {
                    // Roll back only if no later call has moved the counter. For example, if
                    // load-more for page 3 fails while pageNum is still 3, it drops to 2. Page 1
                    // failures never decrement.
                    if (pageNum > 1 && this@ReportListViewModel.pageNum == pageNum) {
                        this@ReportListViewModel.pageNum--
                    }
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }


    var selectedReportList: MutableList<ReportListBean> = mutableListOf()

    /**
     * Toggles a report's selection and returns false only when adding a third report, which leaves
     * the state unchanged. With two selected, tapping a new one returns false, while tapping a
     * selected one removes it and returns true.
     */
    fun selectReport(data: ReportListBean): Boolean {
        if (selectedReportList.contains(data)) {
            data.isSelected = false
            selectedReportList.remove(data)
        } else {
            if (selectedReportList.size > 1) {
                return false
            } else {
                data.isSelected = true
                selectedReportList.add(data)
            }
        }
        return true
    }

}
