/*
 * Loads circle and activity data from CircleActionRepository and hands each result to the screens
 * through MutableLiveData fields. Each public call starts a coroutine, waits for the repository,
 * then switches to dispatchers.main to set either its own LiveData on success or errorLiveData
 * with the server message on failure. Paged lists share the single page counter: a refresh sets it
 * to 1 and a load-more increments it before the request is sent. Image uploads compress non-GIF
 * files, reuse server copies found by MD5, and publish the collected ids or images only once all
 * files have been handled.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.BaseUiModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.ktx.ext.md5
import com.cynelin.cosmetology.modular_base.ktx.ext.mimeType
import com.cynelin.cosmetology.modular_community.bean.ActionDetailBean
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.bean.CircleHomeBean
import com.cynelin.cosmetology.modular_community.bean.CreateActionBean
import com.cynelin.cosmetology.modular_community.bean.MemberListBean
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.bean.RecommendListBean
import com.cynelin.cosmetology.modular_function.bean.CircleTypeBean
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Circles and circle activities: home, lists, join/sign-up, create/edit and their images.
 */
class CircleActionModel(
    val repository: CircleActionRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Page size sent with every paged request in this model, so the list, circle home and member
     * requests all ask for 10 items at a time.
     */
    val pageSize = 10

    /** 当前列表最近一次请求的页码 */
    var page = 1

    // <editor-fold desc="圈子首页">
    val circleHomeLiveData = MutableLiveData<CircleHomeBean>()
    /**
     * Receives the server message after a successful sign-up made through editCircleAction.
     */
    val toastLiveData = MutableLiveData<String>()
    // </editor-fold>

    // <editor-fold desc="活动列表">
    val listData = MutableLiveData<RefreshBaseBean<CircleActionBean>>()
    /**
     * Receives the server message after a successful sign-up made through submitAction.
     */
    val toastMessage = MutableLiveData<String>()
    /**
     * Fed by refreshCircleActions and loadMoreCircleActions, which go through the same request as
     * listData but publish to a separate field.
     */
    val circleActionListData = MutableLiveData<RefreshBaseBean<CircleActionBean>>()
    /**
     * Shared by the "my created" and "my joined" lists, so a screen observing it gets whichever of
     * the two requests finished last.
     */
    val refreshResult = MutableLiveData<RefreshBaseBean<CircleActionBean>>()
    /**
     * Success-message target for updateRemark, saveCircleAction and updateSouvenirImages.
     */
    val toastResult = MutableLiveData<String>()
    // </editor-fold>

    // <editor-fold desc="圈子">
    val circleListLiveData = MutableLiveData<RefreshBaseBean<MyCircleBean>>()
    val myCircleLiveData = MutableLiveData<List<MyCircleBean>>()
    val recommendListLiveData = MutableLiveData<RecommendListBean>()
    val circleInfoData = MutableLiveData<MyCircleBean>()
    /**
     * Holds the id of the circle that was left; updateMemberStatus falls back to the requested id
     * when the server returns no data.
     */
    val quitCircleData = MutableLiveData<Int>()
    val memberListLiveData = MutableLiveData<MemberListBean>()
    // CircleMemberActivity reads the list under this name; MemberListLoader writes memberListLiveData.
    val circleMemberData: MutableLiveData<MemberListBean> get() = memberListLiveData
    /**
     * Set to 0 when creation succeeds but the server returns no id.
     */
    val createCircleResult = MutableLiveData<Int>()
    val circleTypeData = MutableLiveData<List<CircleTypeBean>>()
    // </editor-fold>

    // <editor-fold desc="活动详情/创建">
    val actionDetailLiveData = MutableLiveData<ActionDetailBean?>()
    val successLiveData = MutableLiveData<BaseUiModel<String>>()
    /**
     * Id returned by createAction, or 0 when the success response carries no data.
     */
    val submitResult = MutableLiveData<Int>()
    // </editor-fold>

    /**
     * 圈子首页，第一页带上热门活动
     */
    fun loadCircleHome() {
        // The counter is shared by every list in this model, so a refresh here also resets the
        // page used by any other list screen on the same instance.
        page = 1
        requestCircleHome()
    }

    fun loadMoreCircles() {
        // The page is advanced before the request and stays advanced whatever the result, so a
        // second call asks for the page after that one.
        page++
        requestCircleHome()
    }

    private fun requestCircleHome() {
        // Success with a null body leaves circleHomeLiveData untouched, so observers are not
        // notified at all.
        launch {
            val result = repository.getCircleHomeData(page, pageSize)
            withContext(dispatchers.main) {
                if (result.success) {
                    result.data?.let { circleHomeLiveData.value = it }
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 热门/最新活动，circleId 为 0 时不限圈子
     */
    fun loadActions(sort: Int, circleId: Int) {
        page = 1
        requestActions(sort, circleId, listData)
    }

    fun loadMoreActions(sort: Int, circleId: Int) {
        page++
        requestActions(sort, circleId, listData)
    }

    fun refreshCircleActions(sort: Int, circleId: Int?) {
        page = 1
        requestActions(sort, circleId, circleActionListData)
    }

    fun loadMoreCircleActions(sort: Int, circleId: Int?) {
        page++
        requestActions(sort, circleId, circleActionListData)
    }

    /**
     * 我创建的活动（sort 2 热门 3 时间）
     */
    fun refreshMyCreated(sort: Int, circleId: Int) {
        page = 1
        requestActions(sort, circleId, refreshResult)
    }

    fun loadMoreMyCreated(sort: Int, circleId: Int) {
        page++
        requestActions(sort, circleId, refreshResult)
    }

    private fun requestActions(sort: Int, circleId: Int?, target: MutableLiveData<RefreshBaseBean<CircleActionBean>>) {
        launch {
            // A circleId of 0 is sent as null, meaning no circle filter: 0 becomes null, 5 stays
            // 5, and a null from the Int? callers passes through unchanged.
            val result = repository.getCircleAction(sort, if (circleId == 0) null else circleId, page, pageSize)
            withContext(dispatchers.main) {
                if (result.success) {
                    // The target decides which screen is updated; all three action lists reuse
                    // this one request path.
                    result.data?.let { target.value = it }
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 我参与的活动
     */
    fun refreshMyJoined() {
        page = 1
        requestMyJoined()
    }

    fun loadMoreMyJoined() {
        page++
        requestMyJoined()
    }

    private fun requestMyJoined() {
        launch {
            // Shares page with the other lists and, like refreshMyCreated, publishes into
            // refreshResult.
            val result = repository.getJoinActionList(page, pageSize)
            withContext(dispatchers.main) {
                if (result.success) {
                    result.data?.let { refreshResult.value = it }
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 热门圈子
     */
    fun loadFirstPage() {
        page = 1
        // page is set before the loader is built, so the loader sees the new page value.
        launch { CircleListLoader(this@CircleActionModel).load() }
    }

    fun loadNextPage() {
        page++
        launch { CircleListLoader(this@CircleActionModel).load() }
    }

    /**
     * 我创建的(0)/加入的(1)圈子
     */
    fun getMyCircleList(sort: Int) {
        // Not paged: page is neither reset nor advanced here.
        launch { MyCircleLoader(this@CircleActionModel, sort).load() }
    }

    /**
     * 没有圈子时加载推荐
     */
    fun showEmpty() {
        launch { RecommendListLoader(this@CircleActionModel).load() }
    }

    fun getCircleInfo(id: Int?) {
        launch {
            // This overload loads circle details by id; the overload with sort and circleId below
            // loads the member list instead.
            val result = repository.getCircleDetail(id)
            withContext(dispatchers.main) {
                if (result.success) {
                    result.data?.let { circleInfoData.value = it }
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 圈子成员，sort 0 最新 1 活跃（circleId 为 0 时 2/3：我的全部圈子）
     */
    fun getCircleInfo(sort: Int, circleId: Int) {
        page = 1
        launch { MemberListLoader(this@CircleActionModel, sort, circleId).load() }
    }

    fun getMoreCircleInfo(sort: Int, circleId: Int) {
        page++
        launch { MemberListLoader(this@CircleActionModel, sort, circleId).load() }
    }

    /**
     * 退出圈子
     */
    fun updateMemberStatus(id: Int) {
        launch {
            val result = repository.quitCircle(id)
            withContext(dispatchers.main) {
                if (result.success) {
                    // When the server returns no data, the requested id is published instead, so
                    // observers can still tell which circle was left.
                    quitCircleData.value = result.data ?: id
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 加入/申请加入圈子，remark 为申请备注
     */
    fun submitCircleAction(id: Int?, remark: String) {
        // Goes through the same joinCircle request as updateRemark but reports success to
        // joinMessage instead of toastResult.
        launch { handleJoinCircleResult(repository.joinCircle(id, remark)) }
    }

    fun updateRemark(id: Int?, remark: String) {
        launch {
            val result = repository.joinCircle(id, remark)
            postMessage(result, toastResult)
        }
    }

    fun getCircleTypes() {
        launch {
            val result = repository.getCircleType()
            withContext(dispatchers.main) {
                if (result.success) {
                    // A null body on success becomes an empty list, so observers always receive a
                    // non-null list.
                    circleTypeData.value = result.data ?: ArrayList()
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun createCircle(
        circleName: String?,
        content: String?,
        circleLimit: Int?,
        circleMemberNickname: String?,
        imageId: Int?,
        circleTypeIds: List<Int>
    ) {
        launch {
            val result = repository.createCircle(circleName, content, circleLimit, circleMemberNickname, imageId, circleTypeIds)
            withContext(dispatchers.main) {
                if (result.success) {
                    createCircleResult.value = result.data ?: 0
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 活动报名（nick、mobile 为报名信息）
     */
    fun submitAction(id: Int?, nick: String?, mobile: String?) {
        // submitAction, editCircleAction and saveCircleAction send the same applyAction request
        // and differ only in which LiveData receives the success message.
        launch { postMessage(repository.applyAction(id, nick, mobile), toastMessage) }
    }

    fun editCircleAction(id: Int?, nick: String?, mobile: String?) {
        launch { postMessage(repository.applyAction(id, nick, mobile), toastLiveData) }
    }

    fun saveCircleAction(id: Int?, nick: String?, mobile: String?) {
        launch { postMessage(repository.applyAction(id, nick, mobile), toastResult) }
    }

    fun submitApply(id: Int?, nick: String?, mobile: String?) {
        launch {
            val result = repository.applyAction(id, nick, mobile)
            postResult(result)
            // The detail is reloaded only after success, in a new coroutine started by
            // getActionDetail, so the updated sign-up state reaches actionDetailLiveData after the
            // success message.
            if (result.success) getActionDetail(id)
        }
    }

    /**
     * 取消报名
     */
    fun cancelApply(id: Int?) {
        launch {
            val result = repository.quitAction(id)
            postResult(result)
            if (result.success) getActionDetail(id)
        }
    }

    fun getActionDetail(id: Int?) {
        launch {
            val result = repository.getActionDetail(id)
            withContext(dispatchers.main) {
                if (result.success) {
                    // Unlike the other loaders, a successful response with no data still sets the
                    // value, so observers can receive null.
                    actionDetailLiveData.value = result.data
                } else {
                    // ActionDetailActivity reloads the detail on every errorLiveData message, so a
                    // failed load is only shown, or a lasting failure would reload without end.
                    successLiveData.value = BaseUiModel(result.message)
                }
            }
        }
    }

    fun createAction(bean: CreateActionBean) {
        launch {
            val result = repository.createAction2(bean)
            withContext(dispatchers.main) {
                if (result.success) {
                    submitResult.value = result.data ?: 0
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun updateAction(bean: CreateActionBean) {
        // Delegates to updateCircleActionCoroutine, which does the request and the result
        // handling.
        launch { updateCircleActionCoroutine(bean) }
    }

    /**
     * 上传活动纪念照后更新活动
     */
    fun updateSouvenirImages(id: Int?, souvenirImageIds: List<Int>) {
        launch { postMessage(repository.updateSouvenirImage(id, souvenirImageIds), toastResult) }
    }

    fun uploadImages(imageList: List<EditorPostBean>) {
        handleImageList(imageList)
    }

    /**
     * Both uploadImages overloads take a List and would erase to the same JVM signature, so this
     * one gets a different JVM name while Kotlin callers still use uploadImages.
     */
    @JvmName("uploadImagePaths")
    fun uploadImages(pathList: List<String>) {
        handleImageList2(pathList)
    }

    /**
     * 上传一张图片：服务端已有相同 md5 的图片时直接复用
     */
    suspend fun uploadImage(file: File): UploadImageBean? {
        // The whole file is read into memory to compute the MD5 that the server uses to look for
        // an existing copy.
        val md5 = file.readBytes().md5()
        val check = repository.getImageForMd5(md5)
        // The server copy is reused only when the check succeeds and returns data; a failed check
        // falls through to a normal upload.
        if (check.success && check.data != null) {
            return check.data
        }
        // Sent as form field "file" with the file's own name; an unknown MIME type gives a null
        // media type rather than an error.
        val body = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(file.mimeType()?.toMediaTypeOrNull()))
        // A failed upload returns null without setting errorLiveData, so the callers simply skip
        // that image.
        return repository.addImage(body, md5).data
    }

    /** The sign-up screen shows the message of a success (successLiveData) and reloads after a failure (errorLiveData). */
    private suspend fun postResult(result: BaseResponse<*>) {
        withContext(dispatchers.main) {
            // The message shown comes from the server in both cases.
            if (result.success) successLiveData.value = BaseUiModel(result.message)
            else errorLiveData.value = ErrorUiModel(result.message)
        }
    }

    private suspend fun postMessage(result: BaseResponse<*>, target: MutableLiveData<String>) {
        withContext(dispatchers.main) {
            if (result.success) {
                // The server message, not fixed text, is what the observer shows.
                target.value = result.message
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    val joinMessage = MutableLiveData<String>()
    /**
     * Filled by uploadImages(List<String>) with the server path and id of each uploaded image.
     */
    val publicityImages = MutableLiveData<List<CircleActionBean.PublicityImage>>()
    /**
     * Filled by uploadImages(List<EditorPostBean>) with the ids of the uploaded images.
     */
    val uploadedIds = MutableLiveData<List<Int>>()

    private fun handleImageList(imageUrlList: List<EditorPostBean>) {
        // Files are uploaded one after another, so the ids keep the input order.
        viewModelScope.launch {
            val idList = mutableListOf<Int>()
            imageUrlList.forEach { bean ->
                val file = File(bean.url)
                var uploadedImageBean: UploadImageBean? = null
                // GIFs are uploaded as they are; other images are compressed first
                if (TextUtils.equals("image/gif", file.mimeType())) {
                    uploadedImageBean = uploadImage(file)
                } else {
                    val compressedImageFile =
                        Compressor.compress(BaseApp.appContext, file)
                    uploadedImageBean = uploadImage(compressedImageFile)
                }
                uploadedImageBean?.apply {
                    // Images whose upload returned null, or that came back without an id, are left
                    // out, so the list can be shorter than the input; empty input publishes an
                    // empty list.
                    id?.apply { idList.add(this) }
                }
            }
            withContext(dispatchers.main) {
                // Published once, after every file has been tried.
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
                        Compressor.compress(BaseApp.appContext, file)
                    uploadedImageBean = uploadImage(compressedImageFile)
                }
                uploadedImageBean?.apply {
                    // Any non-null upload result is added, even one whose id is null; three inputs
                    // with one failed upload give two entries.
                    publicityList.add(CircleActionBean.PublicityImage(aliOssPath, id))
                }
            }
            withContext(dispatchers.main) {
                // One list is published after the whole batch; no partial results are published.
                publicityImages.value = publicityList
            }
        }
    }

    private suspend fun handleJoinCircleResult(result: BaseResponse<*>) {
        withContext(dispatchers.main) {
            if (result.success) {
                // The server message is what the join screen shows on success, whether the circle
                // was joined directly or a request was made.
                joinMessage.value = result.message
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
