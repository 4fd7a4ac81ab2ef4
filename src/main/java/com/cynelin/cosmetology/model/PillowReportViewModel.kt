/*
 * Loads sleep-pillow report data through PillowReportRepository and publishes the results into the
 * LiveData fields that observers read. Each network loader launches on the io dispatcher, calls
 * the repository, then switches to the main dispatcher before setting a LiveData value. Most
 * loaders publish only when the response reports success, so a failed call leaves the previous
 * value in place. getTitleBean reuses the calendar request to build title entries, and
 * getSleepRecordDetail either fetches a stored record or parses a bundled JSON asset on the
 * calling thread.
 */
package com.cynelin.cosmetology.model

import android.content.res.AssetManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.bodyfat.CalendarBean
import com.cynelin.cosmetology.bean.bodyfat.CollectReportRequestBean
import com.cynelin.cosmetology.bean.bodyfat.TitleBean
import com.cynelin.cosmetology.bean.sleep.SleepCalendarBean
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.bean.sleep.SleepProblemDescBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.PillowReportRepository
import com.cynelin.cosmetology.util.DateUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

class PillowReportViewModel(
    private val pillowReportRepository: PillowReportRepository,
    private val provider: CoroutinesDispatcherProvider,
) : BaseViewModel() {

    val getSleepCalendar = MutableLiveData<List<CalendarBean>?>()
    val getSleepCalendarDate = MutableLiveData<List<SleepCalendarBean>?>()
    val getTitleBeans = MutableLiveData<List<TitleBean>?>()
    val problems = MutableLiveData<List<SleepProblemDescBean>?>()
    val sleepRecordDetail = MutableLiveData<SleepDetailBean?>()
    val updateSleepRecord = MutableLiveData<Boolean?>()

    /**
     * Empty startTime and endTime defaults are passed to the repository unchanged.
     */
    fun getSleepCalendar(startTime: String = "", endTime: String = "") {
        viewModelScope.launch(provider.io()) {
            val response = pillowReportRepository.getSleepCalendar(startTime = startTime, endTime = endTime)
            // LiveData.value may only be set on the main thread, which is why each loader switches
            // context before publishing.
            withContext(provider.main()) {
                if (response.success) {
                    getSleepCalendar.value = response.data
                }
            }
        }
    }

    fun getSleepCalendarList(startTime: String = "", endTime: String = "") {
        viewModelScope.launch(provider.io()) {
            val response = pillowReportRepository.getSleepCalendarList(startTime = startTime, endTime = endTime)
            withContext(provider.main()) {
                if (response.success) {
                    getSleepCalendarDate.value = response.data
                }
            }
        }
    }

    fun getTitleBean(startTime: String = "", endTime: String = "") {
        viewModelScope.launch(provider.io()) {
            val response = pillowReportRepository.getSleepCalendar(startTime = startTime, endTime = endTime)
            if (response.success) {
                val data = response.data
                val titleBeans = mutableListOf<TitleBean>()
                if (!data.isNullOrEmpty()) {
                    data.forEach {
                        // A calendar entry's id can hold several comma-separated ids, and each one
                        // becomes its own TitleBean sharing that entry's createTime; for example,
                        // id "12,15" with time t yields ("12", t, 0) and ("15", t, 0).
                        it.id.split(",").forEach { id ->
                            titleBeans.add(TitleBean(id, it.createTime, 0))
                        }
                    }
                    // Reversing the combined list puts the last id of the last entry first, so the
                    // example above becomes 15 and then 12.
                    titleBeans.reverse()
                } else {
                    // With null or empty data, one placeholder title is posted instead: an empty
                    // id, the current time, and a third value of 1 rather than the 0 used for real
                    // ids.
                    titleBeans.add(
                        TitleBean(
                            "",
                            DateUtils.format(
                                System.currentTimeMillis(),
                                format = "yyyy/MM/dd HH:mm"
                            ),
                            1
                        )
                    )
                }
                withContext(provider.main()) {
                    getTitleBeans.value = titleBeans
                }
            }
        }
    }

    // Type 0 loads a recorded report; any other type shows the bundled sample.
    fun getSleepRecordDetail(assetManager: AssetManager?, id: String, type: Int) {
        // The sample branch sets LiveData directly without a dispatcher switch, so this method
        // must be called on the main thread.
        if (type != 0) {
            getSimulationDetail(assetManager)
        } else {
            viewModelScope.launch(provider.io()) {
                val response = pillowReportRepository.getSleepRecordDetail(id)
                withContext(provider.main()) {
                    if (response.success) {
                        sleepRecordDetail.value = response.data
                    }
                }
            }
        }
    }

    fun getRecordSleepWord(questionType: Int) {
        viewModelScope.launch(provider.io()) {
            val response = pillowReportRepository.getRecordSleepWord(questionType)
            withContext(provider.main()) {
                if (response.success) {
                    problems.value = response.data
                }
            }
        }
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks and parses it as a BaseResponse
     * wrapper; a null AssetManager returns without changing sleepRecordDetail.
     */
    private fun getSimulationDetail(assetManager: AssetManager?) {
        if (assetManager == null) {
            return
        }
        try {
            val inputStream = assetManager.open("pillow_detail_test.json")
            val byteArrayOutputStream = ByteArrayOutputStream()
            val temp = ByteArray(4096)
            var len: Int
            // read returns -1 at end of stream, and also stores each chunk length in len before
            // the comparison.
            while (inputStream.read(temp).also { len = it } != -1) {
                byteArrayOutputStream.write(temp, 0, len)
            }
            byteArrayOutputStream.flush()
            byteArrayOutputStream.close()
            inputStream.close()
            val content = byteArrayOutputStream.toByteArray()
            val gson = Gson()
            // The as? cast yields null instead of throwing, so a mismatched result publishes null
            // through data?.data.
            val data = gson.fromJson(
                String(content),
                object : TypeToken<BaseResponse<SleepDetailBean>>() {}.type
            ) as? BaseResponse<SleepDetailBean>
            sleepRecordDetail.value = data?.data
        } catch (e: Exception) {
            // A missing asset, a read failure or malformed JSON all publish null here.
            sleepRecordDetail.value = null
        }
    }

    fun updateSleepRecord(bean: CollectReportRequestBean) {
        viewModelScope.launch(provider.io()) {
            // The request bean is sent to the repository as a JSON string.
            val response = pillowReportRepository.updateSleepRecord(Gson().toJson(bean))
            withContext(provider.main()) {
                // Unlike the loaders, this publishes the success flag whether it is true or false.
                updateSleepRecord.value = response.success
            }
        }
    }

    fun deleteRecord(id: Int) {
        viewModelScope.launch(provider.io()) {
            // The response is ignored and nothing is published.
            pillowReportRepository.deleteRecord(id = id)
        }
    }
}
