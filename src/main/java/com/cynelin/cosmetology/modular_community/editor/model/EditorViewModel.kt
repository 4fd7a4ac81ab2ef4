/*
 * Backs the post editor. It loads topics, pages through followed users for @-mentions, uploads
 * images with an md5 duplicate check, publishes new posts, loads an existing post and updates it.
 * Each public method starts a coroutine with launch and calls a repository, then switches to the
 * main dispatcher to write results into MutableLiveData fields; most failures go to errorLiveData.
 * handleImageList uploads the images one after another through addImageSync and calls
 * addCommunityArticle only after every upload returned a bean. getAtUserList and refreshUserList
 * share the paging counter currPage.
 */
package com.cynelin.cosmetology.modular_community.editor.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.ktx.ext.mimeType
import com.cynelin.cosmetology.modular_base.ktx.ext.md5
import com.cynelin.cosmetology.modular_base.net.RetryInterceptor
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.EditorAtUserBean
import com.cynelin.cosmetology.modular_community.bean.EditorTopicBean
import com.cynelin.cosmetology.modular_community.details.model.ArticleDetailsRepository
import com.cynelin.cosmetology.modular_function.bean.EditorImageIds
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import com.cynelin.cosmetology.modular_function.net.ImageRepository
import id.zelory.compressor.Compressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class EditorViewModel(
    private val editorRepository: EditorRepository,
    private val articleDetailsRepository: ArticleDetailsRepository,
    private val imageRepository: ImageRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    /**
     * Number of the last @-user page requested. Since getAtUserList increments it before the
     * request, 0 means nothing has been loaded yet, and the first request asks for page 1.
     */
    private var currPage = 0

    val topicListLiveData = MutableLiveData<List<EditorTopicBean>>()
    val imageLiveData = MutableLiveData<UploadImageBean>()
    /**
     * Becomes true when a publish or update succeeds and false when it fails, including when an
     * image upload in handleImageList returns null.
     */
    val uploadResult = MutableLiveData<Boolean>()

    /**
     * Set instead of uploadResult when the publish response carries one particular reason code.
     */
    val goToUserHomePage = MutableLiveData<Boolean>()

    val articleDetailsBean = MutableLiveData<ArticleDetailsBean>()

    val userList = MutableLiveData<List<EditorAtUserBean>>()
    /**
     * Only ever set to true in this class, once the page just loaded equals the server's page
     * count.
     */
    val last = MutableLiveData<Boolean>()

    /**
     * 获取话题列表
     * **/
    fun getTopicList() {
        launch {
            val response = editorRepository.getTopicList()
            // On failure nothing is posted, not even an error, so topicListLiveData keeps its
            // previous value.
            if (response.success) {
                // LiveData.value may only be set on the main thread, so every result is written
                // inside a main-dispatcher block.
                withContext(Dispatchers.Main) {
                    topicListLiveData.value = response.data
                }
            }
        }
    }

    /**
     * 通过上传图片的md5值来检测是否已经上传过该图片
     * 若上传过的图直接返回当前图片的对象，若没有则重新上传
     */
    fun addImage(file: File) {
        launch {
            val requestFile: RequestBody =
                file.asRequestBody(file.mimeType()?.toMediaTypeOrNull())
            val body: MultipartBody.Part = MultipartBody.Part.createFormData(
                "file", file.name, requestFile
            )
            // The whole file is read into memory to hash it. The hash is both the lookup key for
            // the duplicate check and a parameter of the upload.
            val md5 = file.readBytes().md5()

            val imageCheckResponse = imageRepository.getImageForMd5(md5)
            // Success means the server already holds an image with this hash, so the file itself
            // is never sent.
            if (imageCheckResponse.success) {
                //该图片已上传过，拿到该图片信息后就可以直接上传到文章了
                withContext(Dispatchers.Main) {
                    imageLiveData.value = imageCheckResponse.data
                }
            } else {
                //该图片没上传过，重新上传
                val response = imageRepository.addImage(body, md5)
                withContext(Dispatchers.Main) {
                    if (response.success) {
                        imageLiveData.value = response.data
                    } else {
                        errorLiveData.value =
                            ErrorUiModel("图片上传失败")
                    }
                }
            }
        }
    }

    /**
     * 获取可@用户列表
     */
    fun getAtUserList() {
        // The increment happens before the coroutine starts, so two quick calls from page 0
        // request pages 1 and 2.
        currPage++
        launch {
            val response = editorRepository.getUserFollowList(currPage)
            // Uses the injected provider's main dispatcher, while the other methods use
            // Dispatchers.Main directly.
            withContext(provider.main) {
                if (response.success) {
                    response.data?.records?.let {
                        // Holds only the records of the latest page, not the pages loaded so far.
                        userList.value = it
                    }
                    response.data?.let { data ->
                        //判断是否是最后一页
                        if (data.pages == currPage) {
                            last.value = true
                        }
                    }
                } else {
                    // Failure is reported with an empty message.
                    errorLiveData.value =
                        ErrorUiModel("")
                }
            }
        }
    }

    /**
     * 刷新可@用户列表只需要将分页页数设置为0
     */
    fun refreshUserList() {
        // Reset to 0 so that the increment in getAtUserList requests page 1 again.
        currPage = 0
        this.getAtUserList()
    }

    /**
     * 发布文章可包含文字+多个图片
     * 在该方法中将图片id与网络地址分离 图片id用于上传到发布地址中
     */
    fun handleImageList(
        imageUrlList: List<EditorPostBean>,
        content: String,
        topicId: Int?,
        cityName: String?
    ) {
        launch {
            // Ids are collected in the order of imageUrlList and sent with the post.
            val globalImageList = arrayListOf<EditorImageIds>()
            var picture: String? = null
            for ((index, item) in imageUrlList.withIndex()) {
                val file = File(item.url)
                // GIF files go to addImageSync unchanged; every other type goes through Compressor.compress first.
                val uploadImageBean = if (TextUtils.equals(
                        "image/gif",
                        file.mimeType()
                    )
                ) {
                    addImageSync(file)
                } else {
                    val compressedFile =
                        Compressor.compress(
                            BaseApp.getContext(),
                            file
                        )
                    addImageSync(compressedFile)
                }
                // Each image adds exactly one entry, so the ids keep the same order as
                // imageUrlList. An upload that returned null stops the post and shows an error.
                if (uploadImageBean == null) {
                    withContext(Dispatchers.Main) {
                        uploadResult.value = false
                        errorLiveData.value = ErrorUiModel("图片上传失败")
                    }
                    return@launch
                }
                // The uploaded bean's id is sent as a string inside EditorImageIds.
                val editorImageIds = EditorImageIds(uploadImageBean?.id.toString())
                globalImageList.add(editorImageIds)
                // Only the first image sets picture.
                if (index == 0) {
                    picture = uploadImageBean?.aliOssPath
                }
            }
            // Runs only after the loop finished without a null bean. With an empty imageUrlList,
            // the post goes out with an empty id list and a null picture.
            addCommunityArticle(
                articleSummary = null,
                type = 1,
                content = content,
                title = null,
                globalImageList = globalImageList,
                pubHotTopicId = topicId,
                picture = picture,
                city = cityName
            )
        }
    }

    /**
     * 在发布文章方法中需要同步发布图片后拿到图片的id再进行发布
     * 所以在这里需要用到挂起函数
     */
    suspend fun addImageSync(file: File): UploadImageBean? {
        // Repeats the steps of addImage but returns the bean instead of posting it. This lets
        // handleImageList wait for each id in turn.
        val requestFile: RequestBody = file.asRequestBody(file.mimeType()?.toMediaTypeOrNull())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file", file.name, requestFile
        )
        val md5 = file.readBytes().md5()
        val imageCheckResponse = imageRepository.getImageForMd5(md5)
        if (imageCheckResponse.success) {
            return imageCheckResponse.data
        } else {
            //该图片没上传过，重新上传
            RetryInterceptor.retryEnabled = true
            // Returns the upload response's data, which can be null when the upload fails;
            // handleImageList treats null as a failed post.
            return imageRepository.addImage(body, md5).data
        }
    }

    /**
     * 发布
     */
    fun addCommunityArticle(
        title: String? = null,
        type: Int,
        content: String,
        articleSummary: String?,
        globalImageList: List<EditorImageIds>? = null,
        pubHotTopicId: Int? = null,
        picture: String? = null,
        city: String? = null
    ) {
        launch {
            // Content is sent with one trailing space appended; updateCommunityArticle sends
            // content unchanged.
            val response = editorRepository.addCommunityArticle(
                title,
                type,
                content + " ",
                articleSummary,
                globalImageList,
                pubHotTopicId,
                picture,
                city
            )
            withContext(Dispatchers.Main) {
                // This reason code routes observers to goToUserHomePage and leaves uploadResult
                // unset, so uploadResult observers receive nothing for that response.
                if (response.reason == "040107") {
                    goToUserHomePage.value = true
                } else {
                    uploadResult.value = response.success
                    if (!response.success) {
                        errorLiveData.value =
                            ErrorUiModel(response.message)
                    }
                }
            }
        }
    }

    /**
     * 获取帖子详情
     */
    fun getArticleDetail(articleId: Int) {
        launch {
            val response = articleDetailsRepository.communityArticleDetailByArticleId(articleId)
            withContext(Dispatchers.Main) {
                if (response.success) {
                    articleDetailsBean.value = response.data
                } else {
                    // Null is posted on failure, so observers always get a value and must handle
                    // null.
                    articleDetailsBean.value = null
                }
            }
        }
    }

    /**
     * 更新帖子
     */
    fun updateCommunityArticle(
        articleId: Int,
        title: String,
        content: String,
        articleSummary: String?,
        pubHotTopicId: Int?
    ) {
        launch {
            val response = editorRepository.updateCommunityArticle(
                articleId = articleId,
                title = title,
                content = content,
                articleSummary = articleSummary,
                pubHotTopicId = pubHotTopicId
            )
            withContext(Dispatchers.Main) {
                // Same success and error reporting as publishing, but with no reason-code check.
                uploadResult.value = response.success
                if (!response.success) {
                    errorLiveData.value = ErrorUiModel(response.message)
                }
            }
        }
    }
}
