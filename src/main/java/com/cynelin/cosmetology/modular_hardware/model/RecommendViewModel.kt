package com.cynelin.cosmetology.modular_hardware.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class RecommendViewModel(
    private val repository: RecommendRepository,
    private val dispatcher: CoroutineContext,
    private val pages: Int
    ) : ViewModel() {

    val referral = MutableLiveData<Any>()
    val goodSearch = MutableLiveData<Any>()


    /**
     * Both overloads write goodSearch, so the request that finishes last wins, not the one called
     * last.
     */
    fun recommendGoodSearch(questionType: MutableList<Int>, type: Int) {
        viewModelScope.launch {
            val result = repository.recommendGoodGauging(questionType, pages, type)
            // Setting LiveData.value must happen on the main thread, so dispatcher must be a
            // main-thread context.
            withContext(dispatcher) {
                // On failure nothing is published, so observers keep the previous data.
                if (result.success) {
                    goodSearch.value = result.data
                }
            }
        }
    }

    fun recommendGoodSearch(questionType: Int, type: Int) {
        viewModelScope.launch {
            val result = repository.recommendGoodSearch(questionType, pages, type)
            withContext(dispatcher) {
                if (result.success) {
                    goodSearch.value = result.data
                }
            }
        }
    }

    fun referral(questionType: Int, type: Int) {
        viewModelScope.launch {
            val result = repository.recommendReferral(questionType, type)
            withContext(dispatcher) {
                if (result.success) {
                    referral.value = result.data
                }
            }
        }
    }
}
