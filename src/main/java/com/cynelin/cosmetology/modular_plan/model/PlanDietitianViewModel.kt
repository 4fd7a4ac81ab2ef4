/*
 * Loads dietitians page by page and publishes each page's records and an end-of-list flag through
 * LiveData. getDietitianList advances the page counter before launching the request. On failure it
 * steps the counter back, so the next call asks for the same page again. refresh resets the
 * counter, so loading starts again from page 1.
 */
package com.cynelin.cosmetology.modular_plan.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_plan.bean.DietitianBean
import kotlinx.coroutines.withContext

class PlanDietitianViewModel(
    private val planDietitianRepository: PlanDietitianRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    /**
     * Last page requested. 0 means nothing has been loaded yet, so the first call asks for page 1.
     */
    private var currPage: Int = 0

    val dietitianList = MutableLiveData<List<DietitianBean>>()
    val last = MutableLiveData<Boolean>()
    
    fun getDietitianList(){
        currPage++
        val page = currPage
        launch{
            val result = planDietitianRepository.getDietitianList(page)
            withContext(provider.main) {
                if(result.success){
                    result.data?.records?.let {
                        // Each successful page replaces the value rather than appending, so
                        // observers receive one page at a time.
                        dietitianList.value = it
                    }
                    result.data?.let {
                        // For example, with pages = 3 the third successful call sets last to true.
                        if(it.pages == page){
                            last.value = true
                        }
                    }
                }else{
                    currPage--
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }
    fun refresh(){
        currPage = 0
        getDietitianList()
    }
}
