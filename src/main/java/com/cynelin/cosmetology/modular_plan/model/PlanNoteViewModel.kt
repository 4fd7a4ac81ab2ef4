package com.cynelin.cosmetology.modular_plan.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_plan.bean.NoteDateBean
import com.cynelin.cosmetology.modular_plan.bean.NoteDefaultBean
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import kotlinx.coroutines.withContext

/**
 * The notes of a plan: the list and today's note, what today's note starts from, the days of a
 * month that have notes, and saving today's note.
 */
class PlanNoteViewModel(
    val planNoteRepository: PlanNoteRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /** The notes of the plan (without today's when it was split out). */
    val planList = MutableLiveData<List<PlanNoteBean>>()
    val noteList get() = planList

    /** Today's note, when the plan has one. */
    val currentDay = MutableLiveData<PlanNoteBean>()

    val noteDefaultLiveData = MutableLiveData<NoteDefaultBean?>()

    /** True once a note was saved. */
    val toastLiveData = MutableLiveData<Boolean>()

    /** Whether the last save went through. */
    val uploadFlag = MutableLiveData<Boolean>()

    val noteDates = MutableLiveData<List<NoteDateBean>>()

    fun loadNotes(planId: Int, filterCurrentDay: Boolean) = launch { loadNoteList(planId, filterCurrentDay) }

    fun fetchNoteDefault(planId: Int) = launch {
        val result = planNoteRepository.getDefaultNote(planId)
        withContext(dispatchers.main) {
            noteDefaultLiveData.value = if (result.success) result.data else null
        }
    }

    fun saveNote(planId: Int, planNoteBean: PlanNoteBean) = launch {
        NoteUploadHandler(this@PlanNoteViewModel).upload(planId, planNoteBean)
    }

    fun loadNoteDates(month: String, planId: Int) = launch {
        val result = planNoteRepository.getNoteDateList(month, planId)
        withContext(dispatchers.main) {
            if (result.success) {
                noteDates.value = result.data ?: emptyList()
            }
        }
    }
}

/**
 * Publishes today's note of a successful note list.
 */
internal fun resolveCurrentDay(currentDay: PlanNoteBean, viewModel: PlanNoteViewModel, result: BaseResponse<List<PlanNoteBean>>) {
    if (result.success) {
        viewModel.currentDay.value = currentDay
    }
}
