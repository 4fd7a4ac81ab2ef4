/*
 * Fetches one week of sleep data for the given time string and, on success, posts it to
 * weekSleepDate on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_hardware.bean.SleepWeekEntity
import kotlinx.coroutines.withContext

class SleepWeekModel(
    private val sleepWeekRepository: SleepWeekRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    val weekSleepDate = MutableLiveData<SleepWeekEntity>()

    fun getWeekData(currentTime: String) {
        launchOnUI {
            val result = sleepWeekRepository.getWeekData(currentTime)
            withContext(provider.main) {
                // On failure nothing is posted and errorLiveData is left alone, so observers keep
                // the last week shown.
                if (result.success) {
                    weekSleepDate.value = result.data
                }
            }
        }
    }
}
