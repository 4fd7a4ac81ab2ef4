/*
 * Loads dietitians page by page. Each getDietitianList call advances currPage, fetches that page
 * on the computation dispatcher, then on the main dispatcher publishes its records and marks the
 * last page. refresh resets the counter so the next fetch is page 1, and unsuccessful responses
 * post an ErrorUiModel to the inherited error LiveData.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.plan.DietitianBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.PlanDietitianRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * 功 能：营养师选择viewModel
 */
class PlanDietitianViewModel(
    private val planDietitianRepository: PlanDietitianRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    private var currPage = 0

    val dietitianList = MutableLiveData<List<DietitianBean>>()

    val last = MutableLiveData<Boolean>()

    fun refresh() {
        currPage = 0
        getDietitianList()
    }

    fun getDietitianList() {
        // The page is copied to a local so the launched coroutine keeps this number even if
        // currPage changes before it runs.
        currPage++
        val page = currPage
        viewModelScope.launch(provider.computation) {
            val it = planDietitianRepository.getDietitianList(page)
            withContext(provider.main) {
                if (it.success) {
                    it.data?.let { listBean -> listBean.records?.let { item -> dietitianList.value = item } }
                    // For example, pages = 3 with page 3 sets last to true; it is never set back
                    // to false here.
                    if (it.data?.pages == page) {
                        last.value = true
                    }
                } else {
                    error.value = ErrorUiModel("")
                }
            }
        }
    }

}
