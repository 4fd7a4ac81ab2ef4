/*
 * Drives the certification-application screens: it loads certificate types, names, skills,
 * industries and the current application detail into LiveData, and submits expert or enterprise
 * applications. Submission has two stages. The public addExpertAuth and addEnterPriseAuth compress
 * each local image and turn it into a remote aliOssPath through addImageSync, which reuses an
 * upload found by MD5 or uploads the file. Only then do they call the private Real method that
 * sends the request. Results reach the UI only through the LiveData fields and the inherited
 * errorLiveData; on the two submit streams null means success and a string carries the failure
 * message.
 */
package com.cynelin.cosmetology.modular_mine.auth.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.ext.mimeType
import com.cynelin.cosmetology.modular_base.ktx.ext.md5
import com.cynelin.cosmetology.modular_base.net.RetryInterceptor
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import com.cynelin.cosmetology.modular_function.net.ImageRepository
import com.cynelin.cosmetology.modular_mine.auth.bean.AuthDetailBean
import com.cynelin.cosmetology.modular_mine.auth.bean.CertSkillBean
import com.cynelin.cosmetology.modular_mine.auth.bean.CertTypeBean
import com.cynelin.cosmetology.modular_mine.auth.bean.IndustryItem
import id.zelory.compressor.Compressor
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Each public method starts its own coroutine through launch; the plain loaders post only on
 * success, so a failed load leaves the previous value in place.
 */
class ApplyAuthViewModel(
    private val applyAuthRepository: ApplyAuthRepository,
    private val imageRepository: ImageRepository
) : BaseViewModel() {
    val certTypeLiveData = MutableLiveData<List<CertTypeBean>>()
    val certNameLiveData = MutableLiveData<List<CertTypeBean>>()
    val certSkillLiveData = MutableLiveData<List<CertSkillBean>>()
    /**
     * Receives null on success or the server message on failure, never both for one submission.
     */
    val addExpertAuthLiveData = MutableLiveData<String>()
    val industryLiveData = MutableLiveData<List<IndustryItem>>()
    val addEnterpriseAuthLiveData = MutableLiveData<String>()
    val authDetailLiveData = MutableLiveData<AuthDetailBean>()
    /**
     * Only ever receives true; a failed cancel is reported through errorLiveData instead.
     */
    val cancelAuthLiveData = MutableLiveData<Boolean>()
    /**
     * evidentiary holds local image paths; for example, two paths give two compressed uploads and
     * a list of two remote paths, kept in the same order, passed on to addExpertAuthReal.
     */
    fun addExpertAuth(
        certNameId: Int,
        fieldIds: List<Int>,
        information: String,
        evidentiary: List<String?>,
    ) {
        launch {
            // Compress and upload each local image, keeping the remote paths
            val realEvidentiary = mutableListOf<String>()
            // Uploads run one after another in the same coroutine. An image with no result or no
            // aliOssPath stops the submission, so the request is not sent with missing paths.
            evidentiary.forEach {
                val imageFile = File(it)
                val actualImageFile = Compressor.compress(BaseApp.getContext(), imageFile)
                val url = addImageSync(actualImageFile)
                // return@launch ends the whole coroutine, not just this iteration, so paths
                // already uploaded are dropped and no request is sent.
                val path = url?.aliOssPath ?: return@launch
                realEvidentiary.add(path)

            }
            // Starts a separate coroutine; this one finishes right after the call.
            addExpertAuthReal(certNameId, fieldIds, information, evidentiary = realEvidentiary)

        }
    }

    private fun addExpertAuthReal(
        certNameId: Int,
        fieldIds: List<Int>,
        information: String,
        evidentiary: List<String>,
    ) {
        launch {
            val result = applyAuthRepository.addExpertAuth(
                certNameId,
                fieldIds,
                information,
                evidentiary = evidentiary
            )
            // Success posts null rather than a message, so observers must treat null as success.
            if (result.success) {
                addExpertAuthLiveData.postValue(null)
            } else {
                addExpertAuthLiveData.postValue(
                    result.message
                )
            }
        }
    }

    /**
     * Fills certNameLiveData with the names under the given id; a failure posts nothing.
     */
    fun getCertName(id: Int) {
        launch {
            val result = applyAuthRepository.getCertName(id)
            if (result.success) {
                certNameLiveData.postValue(result.data)
            }
        }
    }

    fun getCertSkill(id: Int) {
        launch {
            val result = applyAuthRepository.getCertSkill(id)
            if (result.success) {
                certSkillLiveData.postValue(result.data)
            }
        }
    }

    fun getCertType(type: Int) {
        launch {
            val result = applyAuthRepository.getCertType(type)
            if (result.success) {
                certTypeLiveData.postValue(result.data)
            }
        }
    }

    /**
     * 挂起函数
     */
    private suspend fun addImageSync(file: File): UploadImageBean? {
        // The media type comes from the file's mimeType extension; when that is null,
        // toMediaTypeOrNull yields null and the part carries no content type.
        val requestBody = file.asRequestBody(file.mimeType()?.toMediaTypeOrNull())
        // Sent as the multipart form field named file, under the file's own name.
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        // The hash is taken from the file actually sent (the one returned by Compressor.compress), and the whole
        // file is read into memory to compute it.
        val md5 = file.readBytes().md5()
        // Reuse an image already known by its MD5, otherwise upload it
        val imageResult = imageRepository.getImageForMd5(md5)
        // On an MD5 hit the stored record is returned as is and nothing is uploaded; if its
        // aliOssPath is null the caller stops without any error being posted.
        return if (imageResult.success) {
            imageResult.data
        } else {
            // A static flag on RetryInterceptor, set before the upload and not reset in this
            // class.
            RetryInterceptor.retryEnabled = true
            val addResult = imageRepository.addImage(body, md5)
            // A failed upload is reported once through errorLiveData; the possibly null data is
            // still returned so the caller can stop the submission.
            if (addResult.data?.aliOssPath == null) {
                errorLiveData.postValue(ErrorUiModel(addResult.message))
            }
            addResult.data
        }
    }

    fun getIndustryList() {
        launch {
            val result = applyAuthRepository.getIndustryList()
            if (result.success) {
                industryLiveData.postValue(result.data)
            }
        }
    }

    /**
     * Works like addExpertAuthReal for enterprises, with the same null-means-success rule on
     * addEnterpriseAuthLiveData.
     */
    private fun addEnterPriseAuthReal(
        companyName: String,
        companyShortName: String,
        companyCode: String,
        industry: String,
        information: String,
        evidentiary: List<String>,
    ) {
        launch {
            val result = applyAuthRepository.addEnterPriseAuth(
                companyName,
                companyShortName,
                companyCode,
                industry,
                information,
                evidentiary = evidentiary
            )
            if (result.success) {
                addEnterpriseAuthLiveData.postValue(null)
            } else {
                addEnterpriseAuthLiveData.postValue(
                    result.message
                )
            }
        }
    }

    /**
     * isRead is passed unchanged to the repository.
     */
    fun getAuthDetail(isRead: Int) {
        launch {
            val result = applyAuthRepository.getAuthDetail(isRead)
            if (result.success) {
                authDetailLiveData.postValue(result.data)
            } else {
                // Unlike the other loaders, a failure posts null, so observers of
                // authDetailLiveData get a value either way and must handle null.
                authDetailLiveData.postValue(null)
            }
        }
    }

    /**
     * Same flow as addExpertAuth: images are compressed and uploaded one at a time, and any
     * missing remote path cancels the whole submission.
     */
    fun addEnterPriseAuth(
        companyName: String,
        companyShortName: String,
        companyCode: String,
        industry: String,
        information: String,
        evidentiary: List<String?>,
    ) {
        launch {
            // Compress and upload each local image, keeping the remote paths
            val realEvidentiary = mutableListOf<String>()
            evidentiary.forEach {
                val imageFile = File(it)
                val actualImageFile = Compressor.compress(BaseApp.getContext(), imageFile)
                val url = addImageSync(actualImageFile)
                val path = url?.aliOssPath ?: return@launch
                realEvidentiary.add(path)
            }
            addEnterPriseAuthReal(
                companyName,
                companyShortName,
                companyCode,
                industry,
                information,
                evidentiary = realEvidentiary
            )
        }
    }
    /**
     * status is forwarded unchanged to the repository.
     */
    fun cancelAuth(status:Int){
        launch {
            val result = applyAuthRepository.cancelAuth(status)
            if (result.success) {
                cancelAuthLiveData.postValue(true)
            }else{
                errorLiveData.postValue(
                    ErrorUiModel(result.message)
                )
            }
        }
    }
}
