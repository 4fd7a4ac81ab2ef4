/*
 * Backs the refund and after-sales screens: it pages through refund orders, loads a single
 * refund's details and return reasons, cancels applications, deletes records, records return
 * logistics, and submits refund requests after uploading their images. Each public method starts a
 * coroutine, calls RefundRepository, then switches to provider.dispatcher to publish the outcome
 * to its own LiveData, or to errorLiveData when that method reports failures. The only shared
 * mutable state is currPage, which getRefundList and refresh move together. handleImageList feeds
 * cancelOrder: images are uploaded first and their paths are passed on in one submission.
 */
package com.cynelin.cosmetology.modular_mall.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.ktx.ext.md5
import com.cynelin.cosmetology.modular_base.ktx.ext.mimeType
import com.cynelin.cosmetology.modular_base.net.RetryInterceptor
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import com.cynelin.cosmetology.modular_mall.bean.RefundDetailBean
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class RefundModel constructor(private val refundRepository: RefundRepository,
                              private val provider: CoroutinesDispatcherProvider) :
    BaseViewModel() {

    private val PAGE_SIZE = 10
    /**
     * Holds the last page number requested. Because getRefundList increments before asking, a
     * first call from the initial 1 requests page 2, while calling refresh first resets it to 0 so
     * page 1 is requested.
     */
    var currPage = 1

    val refundList = MutableLiveData<List<RefundDetailBean>>()
    val reasonList = MutableLiveData<List<String>>()
    val commitLogistics = MutableLiveData<String>()
    /**
     * Only the most recently loaded page is held here, since each success replaces the value
     * rather than appending to it.
     */
    val refundOrderList = MutableLiveData<RefreshBaseBean<RefundDetailBean>>();
    val cancelResult = MutableLiveData<Int>()

    val deleteResult = MutableLiveData<Int>()

    val refundDetail = MutableLiveData<RefundDetailBean>()

    val successCancelOrder = MutableLiveData<Boolean>()

    /**
     * On success the Int returned by the repository goes to cancelResult, otherwise the server
     * message goes to errorLiveData.
     */
    fun cancelApply(returnOrderId: Int?) {
        launch {
            val result = refundRepository.cancelApply(returnOrderId)
            // LiveData.setValue must be called on the main thread, which is why every method
            // publishes its result inside withContext(provider.dispatcher) rather than directly
            // after the repository call.
            withContext(provider.dispatcher) {
                if (result.success) {
                    cancelResult.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 获取订单列表
     */
    fun getRefundList() {
        // The page advances before the request and is rolled back on failure, so a failed load
        // is requested again on the next call.
        currPage++
        launch {
            val result = refundRepository.refundList(currPage, PAGE_SIZE)
            withContext(provider.dispatcher) {
                // A failed page load rolls the page back and reports the error.
                if (result.success) {
                    refundOrderList.value = result.data
                } else {
                    currPage--
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * Setting 0 rather than 1 is needed because getRefundList increments first, so the request
     * goes out for page 1.
     */
    fun refresh() {
        this.currPage = 0
        getRefundList()
    }
    /**
     * 删除
     */
    fun deleteRecord(returnOrderId: Int) {
        // A failed delete posts nothing: neither deleteResult nor errorLiveData changes.
        launch {
            val result = refundRepository.deleteRecord(returnOrderId)
            withContext(provider.dispatcher) {
                if (result.success) {
                    deleteResult.value = result.data
                }
            }
        }
    }

    /**
     * 填写物流单号
     */
    fun fillLogistics(returnOrderId: Int?, logisticsType: Int?, logisticsCode: String?) {
        launch {
            val result = refundRepository.fillLogistics(returnOrderId, logisticsType, logisticsCode)
            withContext(provider.dispatcher) {
                if (result.success) {
                    commitLogistics.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 退售后详情
     */
    fun refundDetail(returnOrderId: Int?) {
        // As with deleteRecord, a failed lookup leaves refundDetail unchanged and reports no
        // error.
        launch {
            val result = refundRepository.refundDetail(returnOrderId)
            withContext(provider.dispatcher) {
                if (result.success) {
                    refundDetail.value = result.data
                }
            }
        }
    }

    /**
     * Uploads the images (GIFs as they are, others compressed first), then submits the refund request
     * with the uploaded paths.
     */
    fun handleImageList(
        imageUrlList: List<EditorPostBean>,
        salesOrderListId: Int,
        amount: String,
        type: Int,
        reason: String,
        describtion: String
    ) {
        // Images are uploaded one at a time in list order, so stringList keeps the order of
        // imageUrlList. An empty list skips uploading and submits an empty array.
        launch {
            var stringList = ArrayList<String>()
            for (item in imageUrlList) {
                var temFile = File(item.url)
                var moduleResult: UploadImageBean? = null
                // Only an exact "image/gif" MIME type skips the compress step.
                if (TextUtils.equals("image/gif", temFile.mimeType())) {
                    moduleResult = addImageSync(temFile)
                } else {
                    // The File returned by the compressor is what gets hashed and uploaded, so the
                    // MD5 lookup in addImageSync matches the compressed bytes, not the original
                    // file.
                    var compressFile = id.zelory.compressor.Compressor.compress(BaseApp.getContext(), temFile)
                    moduleResult = addImageSync(compressFile)
                }
                // An image with no result stops the submission; one with no path is dropped
                // without error, and the request still goes out with the remaining paths.
                if (moduleResult == null) return@launch
                if (moduleResult != null && moduleResult.aliOssPath != null) {
                    stringList.add(moduleResult!!.aliOssPath!!)
                }
            }
            // cancelOrder starts its own coroutine, so this one finishes without waiting. The
            // outcome of the submission arrives later in successCancelOrder or errorLiveData.
            cancelOrder(
                salesOrderListId,
                amount,
                type,
                reason,
                describtion,
                stringList.toTypedArray()
            )
        }
    }

    /**
     * Reasons are fetched per returnType. On failure reasonList keeps its previous value and no
     * error is posted.
     */
    fun getReturnReason(returnType: Int) {
        launch {
            val result = refundRepository.getReturnReason(returnType)
            withContext(provider.dispatcher) {
                if (result.success) {
                    reasonList.value = result.data
                }
            }
        }
    }

    /**
     * Takes already uploaded image paths; on success it only sets successCancelOrder to true and
     * does not use result.data.
     */
    fun cancelOrder(
        salesOrderListId: Int,
        amount: String,
        type: Int,
        reason: String,
        describtion: String,
        imageList: Array<String>
    ) {
        launch {
            val result = refundRepository.cancelOrder(
                salesOrderListId,
                amount,
                type,
                reason,
                describtion,
                imageList
            )
            withContext(provider.dispatcher) {
                if (result.success) {
                    successCancelOrder.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * Looks the file up by its MD5 first and only uploads it when the server does not have it yet.
     */
    private suspend fun addImageSync(file: File): UploadImageBean? {
        // The multipart part is built before the MD5 lookup but is only sent when the lookup does
        // not succeed.
        val fileBody = file.asRequestBody(file.mimeType()?.toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", file.name, fileBody)
        // The whole file is read into memory to compute the hash, so memory use grows with image
        // size.
        val md5 = file.readBytes().md5()
        val response = refundRepository.getImageForMd5(md5)
        // Any successful lookup returns its data as is, even if that data is null; in that case
        // handleImageList stops before submitting.
        if (response.success) {
            return response.data
        } else {
            // The shared RetryInterceptor flag is switched on before the upload call and is not
            // reset anywhere in this method.
            RetryInterceptor.retryEnabled = true
            // A failed upload reports its error and returns null.
            val upload = refundRepository.addImage(body, md5)
            if (!upload.success) {
                withContext(provider.dispatcher) {
                    errorLiveData.value = ErrorUiModel(upload.message)
                }
                return null
            }
            return upload.data
        }
    }

}
