package com.cynelin.cosmetology.modular_salon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_salon.bean.StoreBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StoreListViewModel(val appointmentRepository: AppointmentRepository) :
    BaseViewModel() {
    val storeListLveData = MutableLiveData<RefreshSalonBaseBean<StoreBean>>()
    var currPage = 0
    var currentJob: Job? = null
    fun getStoreList(eventId: Int?, searchStoreName: String? = null) {
        // Incremented before the request, so the first call after construction or a refresh asks
        // for page 1.
        // A page whose request is still running is requested again rather than skipped.
        if (currentJob?.isActive == true) currPage--
        currPage++
        val page = currPage
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Main) {
            // an id of 0 means no filter
            val result = appointmentRepository.getStoreList(
                if (eventId == 0) null else eventId,
                page,
                searchStoreName
            )
            // A failed result posts nothing, so observers keep the last list they received.
            if (result.success)
                storeListLveData.postValue(result.data)
            else if (currPage == page)
                currPage--
        }

    }

    fun refreshStoreList(eventId: Int?, searchStoreName: String? = null) {
        currentJob?.cancel()
        // Zero rather than one because getStoreList increments before requesting.
        currPage = 0
        getStoreList(eventId, searchStoreName)
    }
}
