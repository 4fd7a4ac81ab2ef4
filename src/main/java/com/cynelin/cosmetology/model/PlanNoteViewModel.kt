/*
 * Loads a plan's notes, note dates and default note from the repository, and publishes each
 * successful result through a LiveData field. Each read runs in viewModelScope and sets its
 * LiveData on provider.main. uploadNote runs in GlobalScope. It first uploads the ketone picture
 * file if there is one, then adds the note, then stores the submitted note locally as today's
 * draft.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.plan.NoteDateBean
import com.cynelin.cosmetology.bean.plan.NoteDefaultBean
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.bean.plan.PlanNoteUploadBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.PlanNoteRepository
import com.cynelin.cosmetology.util.DateUtils
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PlanNoteViewModel(private val planNoteRepository: PlanNoteRepository, private val provider: CoroutinesDispatcherProvider) : BaseViewModel() {

    /**
     * Holds the plan's notes. When getNoteList filters, today's entry is left out of this list and
     * goes to currentDayLiveData instead.
     */
    val noteListLiveData = MutableLiveData<List<PlanNoteBean>>()
    val currentDayLiveData = MutableLiveData<PlanNoteBean>()

    val noteDateListLiveData = MutableLiveData<List<NoteDateBean>>()

    val getDefaultNote = MutableLiveData<NoteDefaultBean>()

    /**
     * Today's note is found by matching noteDate with the current time formatted as yyyy-MM-dd.
     * Example: if the second of three entries matches, the index is 1, currentDayLiveData gets
     * that entry and noteListLiveData gets the other two. When filterCurrentDay is false, the full
     * list is published and currentDayLiveData is left unchanged.
     */
    fun getNoteList(planId : Int, filterCurrentDay: Boolean = true){
        viewModelScope.launch {
            val response = planNoteRepository.getNoteList(planId)
            var dataList = response.data
            if (dataList != null) {
                val currentDayIndex = dataList.indexOfFirst {
                    it.noteDate == DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
                }
                val currentDay = if (currentDayIndex == -1) null else dataList[currentDayIndex]
                // The list is copied into an ArrayList so that removeAt can run without changing
                // response.data.
                dataList = ArrayList(dataList)
                if (currentDayIndex != -1 && filterCurrentDay){
                    dataList.removeAt(currentDayIndex)
                }
                if (currentDay != null && filterCurrentDay){
                    currentDayLiveData.value = currentDay
                }
                withContext(provider.main){
                    if (response.success){
                        noteListLiveData.value = dataList
                    }
                }
            }
        }
    }

    fun uploadNote(planId : Int, planNoteBean: PlanNoteBean){
        GlobalScope.launch {
            val planNoteUploadBean = PlanNoteUploadBean(planId, planNoteBean.weight,
                    planNoteBean.aerobicSteps, planNoteBean.aerobicStepsRate, planNoteBean.dietCompletionRate,
                    planNoteBean.dietDescription, planNoteBean.ketonePicture, planNoteBean.ketoneTestResult,
                    planNoteBean.resistanceMovementRate, planNoteBean.resistanceMovementTime, planNoteBean.waterIntake, planNoteBean.waterIntakeRate)
            // Before upload, ketonePicture holds a local file path. When it is null or empty, the
            // note is sent without an image.
            val imagePath = planNoteUploadBean.ketonePicture
            if (imagePath.isNullOrEmpty()){
                planNoteRepository.addNote(planNoteUploadBean)
            }else {
                val file = File(imagePath)
                val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                val imageResponse = planNoteRepository.addImage(part)
                // If the image upload fails, the coroutine ends here, so no note is added and the
                // stored drafts are kept.
                if (!imageResponse.success) return@launch
                // Both beans take the value returned by the server, so the draft saved below holds
                // that value instead of the local path.
                planNoteUploadBean.ketonePicture = imageResponse.data
                planNoteBean.ketonePicture = imageResponse.data
                planNoteRepository.addNote(planNoteUploadBean)
            }
            //草稿箱操作
            val allKeys = MMKV.defaultMMKV().allKeys()
            val todayNoteKeyList = ArrayList<String>()
            allKeys.forEach {
                if (it.contains("todayNoteBean")){
                    todayNoteKeyList.add(it)
                }
            }
            todayNoteKeyList.forEach{
                MMKV.defaultMMKV().remove(it)
            }
            // Every key that contains "todayNoteBean" was removed above, including keys from
            // earlier days. After this write, only the key for the current date (yyyyMMdd)
            // remains.
            MMKV.defaultMMKV().encode("todayNoteBean" + DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd"), planNoteBean)
        }
    }

    fun getNoteDateList(month : String, planId : Int){
        viewModelScope.launch {
            val response = planNoteRepository.getNoteDateList(month, planId)
            withContext(provider.main){
                if (response.success){
                    noteDateListLiveData.value = response.data
                }
            }
        }
    }

    /**
     * The result goes into the field of the same name, which is only set when the response
     * succeeds.
     */
    fun getDefaultNote(planId: Int){
        viewModelScope.launch {
            val response = planNoteRepository.getDefaultNote(planId)
            withContext(provider.main) {
                if (response.success)
                    getDefaultNote.value = response.data
            }
        }
    }
}
