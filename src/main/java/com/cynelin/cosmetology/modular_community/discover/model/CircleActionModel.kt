package com.cynelin.cosmetology.modular_community.discover.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.ext.mimeType
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CircleActionModel : BaseViewModel() {

    val joinMessage = MutableLiveData<String>()
    val publicityImages = MutableLiveData<List<CircleActionBean.PublicityImage>>()
    val uploadedIds = MutableLiveData<List<Int>>()

    private fun handleImageList(imageUrlList: List<EditorPostBean>) {
        viewModelScope.launch {
            // Ids are kept in input order, one per upload that returned both a bean and an id. A
            // failed image is skipped, so the list can be shorter than the input. An empty input
            // still publishes an empty list.
            val idList = mutableListOf<Int>()
            imageUrlList.forEach { bean ->
                val file = File(bean.url)
                var uploadedImageBean: UploadImageBean? = null
                // GIFs are uploaded as they are; other images are compressed first
                if (TextUtils.equals("image/gif", file.mimeType())) {
                    uploadedImageBean = uploadImage(file)
                } else {
                    val compressedImageFile =
                        Compressor.compress(BaseApp.appContext(), file)
                    uploadedImageBean = uploadImage(compressedImageFile)
                }
                uploadedImageBean?.apply {
                    id?.apply { idList.add(this) }
                }
            }
            // Published once, after every image has been handled, so observers see one complete
            // list rather than partial updates.
            withContext(dispatchers.io) {
                uploadedIds.value = idList
            }
        }
    }

    private fun handleImageList2(imageUrlList: List<String>) {
        viewModelScope.launch {
            val publicityList = mutableListOf<CircleActionBean.PublicityImage>()
            imageUrlList.forEach { bean ->
                val file = File(bean)
                var uploadedImageBean: UploadImageBean? = null
                // GIFs are uploaded as they are; other images are compressed first
                if (TextUtils.equals("image/gif", file.mimeType())) {
                    uploadedImageBean = uploadImage(file)
                } else {
                    val compressedImageFile =
                        Compressor.compress(BaseApp.appContext(), file)
                    uploadedImageBean = uploadImage(compressedImageFile)
                }
                // Only uploads that returned a bean add an entry, so failed images leave no gap in
                // the list.
                uploadedImageBean?.apply {
                    publicityList.add(CircleActionBean.PublicityImage(aliOssPath, id))
                }
            }
            withContext(dispatchers.io) {
                publicityImages.value = publicityList
            }
        }
    }

    /**
     * The outcome goes to exactly one LiveData: the message to joinMessage on success, or wrapped
     * in ErrorUiModel to the error LiveData otherwise.
     */
    private suspend fun handleJoinCircleResult(result: BaseResponse<*>) {
        withContext(dispatchers.io) {
            if (result.success) {
                joinMessage.value = result.message
            } else {
                errorLiveData().value = ErrorUiModel(result.message)
            }
        }
    }
}
