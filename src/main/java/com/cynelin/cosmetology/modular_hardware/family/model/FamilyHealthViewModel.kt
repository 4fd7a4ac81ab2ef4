package com.cynelin.cosmetology.modular_hardware.family.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_hardware.bodyfat.bean.FamilyInfo
import com.cynelin.cosmetology.modular_hardware.family.bean.FamilyAddUserBean
import com.cynelin.cosmetology.modular_hardware.family.bean.FamilyReportBean
import com.cynelin.cosmetology.modular_hardware.fat.bean.DistributionUserBean
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Family members: the list, a member's reports, adding a member by phone (an SMS code to the
 * member's phone, with a graphic captcha when the server asks for one) or by profile, and the
 * member's avatar upload.
 */
class FamilyHealthViewModel(private val repository: FamilyHealthRepository) : BaseViewModel() {

    val familyList = MutableLiveData<List<FamilyUserBean>?>()
    val familyReportBean = MutableLiveData<FamilyReportBean?>()

    /** The phone's account was found and a code sent to it. */
    val addUserResult = MutableLiveData<FamilyAddUserBean?>()

    /** The code could not be sent without a graphic captcha (or the phone is unknown). */
    val errorMessage = MutableLiveData<String>()
    val imageCodePath = MutableLiveData<String?>()
    val familyAddUser = MutableLiveData<FamilyAddUserBean?>()
    val errorEvent = MutableLiveData<String>()
    val addFamilyResult = MutableLiveData<Boolean>()
    val updateSuccess = MutableLiveData<Boolean>()
    val saveFamilyResult = MutableLiveData<DistributionUserBean?>()
    val uploadImageResult = MutableLiveData<String?>()

    fun getFamilyList() {
        launch {
            val response = repository.getFamilyList()
            familyList.postValue(if (response.success) response.data else null)
        }
    }

    fun getFamilyReport(familyId: Int) {
        launch {
            val response = repository.getFamilyReportHome(familyId)
            familyReportBean.postValue(if (response.success) response.data else null)
        }
    }

    fun addFamilyUser(phone: String) {
        launch {
            val response = repository.addFamilyUserCaptcha(phone)
            if (response.success) {
                addUserResult.postValue(response.data ?: FamilyAddUserBean())
            } else {
                errorMessage.postValue(response.message)
            }
        }
    }

    /** Fetches a new graphic captcha into the file at path; an empty path reports a failure. */
    fun requestImageCode(path: String) {
        launch(onError = { imageCodePath.postValue("") }) {
            val body = repository.downloadFile()
            if (body == null) {
                imageCodePath.postValue("")
            } else {
                val file = File(path)
                file.parentFile?.mkdirs()
                body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                imageCodePath.postValue(path)
            }
        }
    }

    /** Sends the code to the member's phone with the graphic captcha the user typed. */
    fun verifyPhoneCode(phone: String?, code: String) {
        launch {
            val response = repository.addFamilyUserCaptcha(phone, code)
            if (response.success) {
                familyAddUser.postValue(response.data ?: FamilyAddUserBean())
            } else {
                errorEvent.postValue(response.message)
            }
        }
    }

    /** Adds the member whose phone received the SMS code. */
    fun addFamily(phone: String, validateCode: String, remark: String? = null) {
        launch {
            val response = repository.addFamily(phone, validateCode, remark)
            if (!response.success) errorEvent.postValue(response.message)
            addFamilyResult.postValue(response.success)
        }
    }

    fun saveFamilyInfo(familyInfo: FamilyInfo) {
        launch {
            val response = repository.addFamilyNew(familyInfo)
            saveFamilyResult.postValue(if (response.success) response.data else null)
        }
    }

    fun uploadImage(file: File) {
        launch(onError = { uploadImageResult.postValue(null) }) {
            val part = MultipartBody.Part.createFormData(
                "file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())
            )
            val response = repository.addImage(part)
            uploadImageResult.postValue(if (response.success) response.data else null)
        }
    }
}
