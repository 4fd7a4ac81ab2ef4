/*
 * Copies a PlanNoteBean into an upload body and, when needed, replaces a local photo path with the
 * data returned by the image upload. It then sends the note through the view model's repository.
 * Repository calls run on the caller's dispatcher, and every LiveData write is moved into
 * withContext on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteUploadBean
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Saves a note: a local ketone photo is uploaded first and the note then carries its address.
 */
class NoteUploadHandler(val viewModel: PlanNoteViewModel) {

    /**
     * Must be called from a coroutine. If the photo upload fails, the method returns before
     * addNote, so no note is sent.
     */
    suspend fun upload(planId: Int, planNoteBean: PlanNoteBean) {
        val repository = viewModel.planNoteRepository
        // Arguments are positional and must follow PlanNoteUploadBean's constructor order. Several
        // neighbouring Int? parameters would accept a swap without a compile error.
        val uploadBean = PlanNoteUploadBean(
            planId, planNoteBean.weight,
            planNoteBean.aerobicSteps, planNoteBean.aerobicStepsRate, planNoteBean.dietCompletionRate,
            planNoteBean.dietDescription, planNoteBean.ketonePicture, planNoteBean.ketoneTestResult,
            planNoteBean.resistanceMovementRate, planNoteBean.resistanceMovementTime,
            planNoteBean.waterIntake, planNoteBean.waterIntakeRate
        )
        val picture = uploadBean.ketonePicture
        // An empty path, or one that names no existing file, is sent inside the note unchanged.
        if (!picture.isNullOrEmpty() && File(picture).exists()) {
            val file = File(picture)
            // The part is named "file" and always typed image/jpg, whatever the file really holds.
            val part = MultipartBody.Part.createFormData(
                "file", file.name, file.asRequestBody("image/jpg".toMediaTypeOrNull())
            )
            val imageResult = repository.addImage(part)
            if (!imageResult.success) {
                // On a failed photo upload only the upload-result flag is updated; toastLiveData
                // and errorLiveData stay as they were.
                withContext(viewModel.dispatchers.main) { UploadResultFlagUpdater(this@NoteUploadHandler, imageResult).update() }
                return
            }
            // Both beans take the returned data, so the caller's bean also stops holding the local
            // path.
            uploadBean.ketonePicture = imageResult.data
            planNoteBean.ketonePicture = imageResult.data
        }
        val result = repository.addNote(uploadBean)
        withContext(viewModel.dispatchers.main) {
            // The success flag is set first, then toastLiveData receives the plain success
            // Boolean. Only a failure also posts an error.
            UploadSuccessFlagUpdater(this@NoteUploadHandler, result).update()
            viewModel.toastLiveData.value = result.success
            if (!result.success) {
                viewModel.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
