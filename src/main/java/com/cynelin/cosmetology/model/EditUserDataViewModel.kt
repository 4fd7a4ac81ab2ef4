/*
 * Handles profile editing: each public method launches a coroutine on the provider's io
 * dispatcher, calls UploadPhoneRepository, then switches to the main dispatcher to post the result
 * into a LiveData the UI observes. The two user-info updates send their argument as a
 * Gson-serialized JSON string. Image upload and the plain update post only when the response
 * reports success.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.bean.login.UserUpload
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.UploadPhoneRepository
import com.cynelin.cosmetology.util.UserManager
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class EditUserDataViewModel(
    private val uploadPhoneRepository: UploadPhoneRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    val addImage = MutableLiveData<String>()
    val updateUserInfo = MutableLiveData<String>()
    val userInfoForPersonalPic = MutableLiveData<BaseResponse<UserInfo>>()

    fun addImage(file: File) {
        viewModelScope.launch(provider.io) {
            // The file is wrapped as a multipart body rather than read into memory here; the form
            // field is named "file" and keeps the file's own name.
            val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", file.name, requestFile)
            val response = uploadPhoneRepository.addImage(body)
            // LiveData.value may only be set on the main thread, which is why each method switches
            // dispatchers before posting.
            withContext(provider.main) {
                if (response.success) {
                    addImage.value = response.data
                }
            }
        }
    }

    fun updateUserInfo(userInfo: UserUpload) {
        viewModelScope.launch(provider.io) {
            val gson = Gson()
            val jsonInString = gson.toJson(userInfo)
            val response = uploadPhoneRepository.updateUserInfo(jsonInString)
            withContext(provider.main) {
                // Returned data is saved through UserManager even when success is false; only the
                // message post depends on success.
                response.data?.let { it1 -> UserManager.save(it1) }
                if (response.success) {
                    updateUserInfo.value = response.message
                }
            }
        }
    }

    fun updateUserInfoForPersonalPic(userInfo: UserInfo) {
        viewModelScope.launch(provider.io) {
            val gson = Gson()
            val jsonInString = gson.toJson(userInfo)
            val response = uploadPhoneRepository.updateUserInfo(jsonInString)
            withContext(provider.main) {
                // The whole response is posted regardless of success, so the observer must check
                // success and data itself.
                userInfoForPersonalPic.value = response
            }
        }
    }
}
