/*
 * Uploads profile images and user-profile edits through UploadPhoneRepository and publishes the
 * results in LiveData fields. Each public method runs in a coroutine started by launch, calls the
 * repository, then writes results inside provider.dispatcher. An image upload publishes the
 * returned data only on success. A profile update also saves any returned user data to
 * UserInfoStore. The combined method uploads the image first, puts its data into the UserUpload,
 * then reuses the personal-picture update path.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.Objects

class EditUserDataViewModel(
    private val uploadPhoneRepository: UploadPhoneRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {


    val addImage = MutableLiveData<String>()
    val updateUserInfo = MutableLiveData<String>()

    /**
     * Gets the whole response whether it succeeded or not, unlike the String fields, which are set
     * only on success.
     */
    val userInfoForPersonalPic = MutableLiveData<BaseResponse<UserInfo>>()


    fun addImage(file: File) = launch {
        // The file is sent as a multipart part named "file" with the image/jpg media type.
        val responseBody = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData(
            "file",
            file.name,
            responseBody
        )

        val imageRes = uploadPhoneRepository.addImage(body)
        withContext(provider.dispatcher) {
            if (imageRes.success) {
                addImage.value = imageRes.data
            }
        }
    }


    fun updateUserInfo(userInfo: UserUpload) = launch {
        val updateRes = uploadPhoneRepository.updateUserInfo(userInfo)
        withContext(provider.dispatcher) {
            // Returned user data is saved even when success is false, but the message is published
            // only on success.
            if (Objects.nonNull(updateRes.data)) {
                UserInfoStore.saveUserInfo(updateRes.data!!)
            }
            if (updateRes.success) {
                updateUserInfo.value = updateRes.message
            }
        }
    }

    fun updateUserInfoForPersonalPic(userInfo: UserUpload) = launch {
        val updateRes = uploadPhoneRepository.updateUserInfo(userInfo)
        withContext(provider.dispatcher) {
            userInfoForPersonalPic.value = updateRes
        }
    }

    fun updateUserInfoForPersonalPicWithImage(userInfo: UserUpload, file: File) = launch {
        val responseBody = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData(
            "file",
            file.name,
            responseBody
        )
        val imageRes = uploadPhoneRepository.addImage(body)
        // The upload's data is copied into picture, and the update then starts in its own launch
        // and reports through userInfoForPersonalPic.
        userInfo.picture = imageRes.data
        updateUserInfoForPersonalPic(userInfo)
    }


}
