package com.cynelin.cosmetology.modular_main.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_main_export.bean.PointBean

/**
 * Followed indicators: loads them, removes one (updatePoints) and saves a new choice
 * (saveFollowPoints). Both writes send the whole list as one JSON string.
 */
class EditPointViewModel(private val editPointRepository: EditPointRepository) : BaseViewModel() {

    /**
     * Written with postValue, because launch may run the requests off the main thread.
     */
    val pointsData = MutableLiveData<List<PointBean>>()
    val updateResult = MutableLiveData<Boolean>()
    val saveResult = MutableLiveData<Boolean>()

    fun loadPoints() {
        launch {
            val response = editPointRepository.getPoint()
            // A null or failed response posts nothing, so observers see no change rather than an
            // empty list.
            if (response?.success == true) {
                // A successful answer with no data still posts an empty list, so the screen can
                // clear what it shows.
                pointsData.postValue(response.data ?: listOf())
            }
        }
    }

    /**
     * Sends the same request as saveFollowPoints and differs from it only in which LiveData
     * receives true.
     */
    fun updatePoints(list: List<PointBean>) {
        launch {
            val response = editPointRepository.setPoint(Gson().toJson(list))
            if (response?.success == true) {
                updateResult.postValue(true)
            }
        }
    }

    /**
     * On failure saveResult is never posted, so a screen waiting for it gets no false value.
     */
    fun saveFollowPoints(list: List<PointBean>) {
        launch {
            val response = editPointRepository.setPoint(Gson().toJson(list))
            if (response?.success == true) {
                saveResult.postValue(true)
            }
        }
    }
}
