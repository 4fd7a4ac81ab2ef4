/*
 * Uploads a face photo for analysis and reports the outcome through LiveData. analysis sends the
 * file as multipart form field "file", together with the stored user's nick, sex and age and the
 * caller's type. It then posts one Pair to analysisResult, whose first value is one of the three
 * status constants.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import androidx.lifecycle.MediatorLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_h5_export.bean.FaceSpaceResult
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FaceSpaceCameraViewModel(private val faceSpaceCameraRepository: FaceSpaceCameraRepository) : BaseViewModel() {
    /**
     * first is a status constant; second holds response.data on success and is null on both
     * failure codes.
     */
    val analysisResult = MediatorLiveData<Pair<Int, FaceSpaceResult?>>()
    val ANALYSIS_IMAGE_FAIL = 1
    val ANALYSIS_REPORT_FAIL = 2
    val ANALYSIS_SUCCESS = 3

    fun analysis(file: File, type: Int) {
        // postValue is used, so posting works from whatever thread this block runs on.
        launch {
            val requestBody = file.asRequestBody("image/jpg".toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
            // If nick is null, toString turns it into the text "null".
            val nick = UserInfoStore.getUserInfo().nick.toString()
            // Only a stored sex of 1 sends 1; any other value, for example 2 or 0, sends 0.
            val sex = if (UserInfoStore.getUserInfo().sex == 1) 1 else 0
            val age = UserInfoStore.getUserInfo().age
            val response = faceSpaceCameraRepository.uploadFaceSpace(part, nick, sex, age, type)
            if (response.success) {
                analysisResult.postValue(Pair(ANALYSIS_SUCCESS, response.data))
            } else if (response.reason == "090001" || response.reason == "090002") {
                analysisResult.postValue(Pair(ANALYSIS_IMAGE_FAIL, null))
            } else {
                analysisResult.postValue(Pair(ANALYSIS_REPORT_FAIL, null))
            }
        }
    }
}
