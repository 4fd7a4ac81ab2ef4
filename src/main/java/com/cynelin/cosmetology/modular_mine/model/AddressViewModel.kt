/*
 * Address, feedback and image requests go through AddressRepository from coroutines started by the
 * inherited launch, and each result is then handled on provider.dispatcher. On success a
 * method-specific LiveData is written; on failure every method except getAddress puts the server
 * message into errorLiveData as an ErrorUiModel. Screens observe these LiveData fields instead of
 * getting return values, so each call's outcome arrives asynchronously. addImageSync is the one
 * suspend function and hands its result straight back to the caller.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.ktx.ext.md5
import com.cynelin.cosmetology.modular_mine.bean.EditorUploadImageBean
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class AddressViewModel(
    private val addressRepository: AddressRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    /**
     * Set only when a load succeeds; a failed load leaves the old list in place and emits no
     * error.
     */
    val addressList = MutableLiveData<List<AddressBean>>()
    val updateAddress = MutableLiveData<Boolean>()
    /**
     * Receives the data returned by the insert call, not the success flag as the other result
     * fields do.
     */
    val insertAddress = MutableLiveData<Int>()
    val deleteAddress = MutableLiveData<Boolean>()
    val addFeedback = MutableLiveData<Boolean>()

    fun deleteAddress(id: Int) {
        launch {
            val result = addressRepository.deleteAddress(id)
            withContext(provider.dispatcher) {
                if (result.success) {
                    deleteAddress.value = result.success
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun getAddress() {
        launch {
            val result = addressRepository.getAddress()
            withContext(provider.dispatcher) {
                if (result.success) {
                    addressList.value = result.data
                }
            }
        }
    }

    fun insertAddress(addressBean: AddressBean) {
        launch {
            // The bean is sent as a JSON string, and a new Gson instance is made for each call.
            val params = Gson().toJson(addressBean)
            val result = addressRepository.insertAddress(params)
            withContext(provider.dispatcher) {
                if (result.success) {
                    insertAddress.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun updateAddress(addressBean: AddressBean) {
        launch {
            val params = Gson().toJson(addressBean)
            val result = addressRepository.updateAddress(params)
            withContext(provider.dispatcher) {
                if (result.success) {
                    updateAddress.value = result.success
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * globalImages defaults to null, and that null is passed to the repository as it is.
     */
    fun addFeedbackInfo(content: String, globalImages: List<Int>? = null) {
        launch {
            val result = addressRepository.addFeedbackInfo(content, globalImages)
            withContext(provider.dispatcher) {
                if (result.success) {
                    addFeedback.value = result.success
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    // Looks the image up by its MD5 first and only uploads it when the server has no copy.
    suspend fun addImageSync(file: File): EditorUploadImageBean? {
        // The multipart part is built before the lookup, so it exists on both branches, though
        // only the upload path sends it.
        val requestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)
        // Reads the whole file into memory to hash it; the same hash is sent along with the
        // upload.
        val md5Code = file.readBytes().md5()
        val getUrlResult = addressRepository.getImageForMd5(md5Code)
        // A failed lookup falls back to uploading, and the result is null when that response
        // carries no data.
        return if (getUrlResult.success) {
            getUrlResult.data
        } else {
            val result = addressRepository.addImage(body, md5Code)
            result.data
        }
    }
}
