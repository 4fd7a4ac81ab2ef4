/*
 * Fetches a list of PointBean from the repository and saves an edited list back, publishing each
 * outcome through LiveData. Both calls run repository work on the io dispatcher, then switch to
 * main before assigning values.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cynelin.cosmetology.bean.home.PointBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.EditPointRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditPointViewModel(
    private val editPointRepository: EditPointRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val points: MutableLiveData<List<PointBean>> = MutableLiveData()
    val setPointResult: MutableLiveData<Boolean> = MutableLiveData()

    fun getPoint()
    {
        viewModelScope.launch(provider.io) {
            val result = editPointRepository.getPoint()
            // On failure nothing is posted, so points keeps its previous value.
            if (result.success) {
                withContext(provider.main) {
                    points.value = result.data
                }
            }
        }
    }

    fun setPoint(points: List<PointBean>) {
        viewModelScope.launch(provider.io) {
            // The whole list is sent as one JSON string.
            val result = editPointRepository.setPoint(Gson().toJson(points))
            withContext(provider.main) {
                // Both true and false are posted.
                setPointResult.value = result.success
            }
        }
    }
}
