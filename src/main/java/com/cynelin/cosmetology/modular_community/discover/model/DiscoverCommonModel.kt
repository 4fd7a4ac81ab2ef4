/*
 * Sends follow, like and delete requests through the repository on a coroutine, then switches to
 * the main dispatcher to publish the outcome to LiveData. A successful follow goes through the
 * open relationSuccess, so subclasses can add their own follow-up. A failed follow first lets
 * DiscoverDataHelper.updateRelationStatus handle the message and posts to errorLiveData only when
 * the helper returns false. Likes report only failures, and deletes report the article id on
 * success.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.discover.DiscoverDataHelper
import kotlinx.coroutines.withContext

/**
 * Follow, like and delete calls shared by the community screens.
 */
open class DiscoverCommonModel(
    private val commonRepository: DiscoverCommonRepository,
    private val commonProvider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * 关注/取消关注结果 (userId, relationStatus)
     */
    val relationStatus = MutableLiveData<SuccessStatusBean>()

    /**
     * 删除帖子结果，relationId 为帖子 id
     */
    val deleteResult = MutableLiveData<SuccessStatusBean>()

    /**
     * 关注(1)/取消关注(0)用户
     */
    fun updateRelationState(userId: Int, status: Int) {
        // The request runs inside launch. The LiveData writes happen inside withContext(main)
        // because setting value must happen on the main thread.
        launch {
            val result = commonRepository.addUserRelation(userId, status)
            withContext(commonProvider.main) {
                if (result?.success == true) {
                    // The status returned by the server is published when present; with no data or
                    // status, the requested status is published instead.
                    relationSuccess(userId, result.data?.status ?: status)
                } else if (!DiscoverDataHelper.updateRelationStatus(relationStatus, result?.message ?: "", userId, status)) {
                    // Reached only when the helper returns false; a null result gives an empty
                    // message.
                    errorLiveData.value = ErrorUiModel(result?.message ?: "")
                }
            }
        }
    }

    /**
     * Publishes the new relation; subclasses add their own follow-up.
     */
    open fun relationSuccess(id: Int, status: Int) {
        // Overrides should call super so relationStatus still receives the new relation, as
        // TopicViewModel does.
        relationStatus.value = SuccessStatusBean(id, status)
    }

    /**
     * 点赞(1)/取消点赞(0)，type：文章/动态 为 bean.type+1，评论为 3
     */
    fun updateLikeState(type: Int, relationId: Int, status: Int) {
        launch {
            val result = commonRepository.addUserLike(type, relationId, status)
            withContext(commonProvider.main) {
                // A null result counts as failure. Success publishes nothing, so no LiveData
                // reports a completed like.
                if (result?.success != true) {
                    errorLiveData.value = ErrorUiModel(result?.message ?: "")
                }
            }
        }
    }

    /**
     * 删除自己的帖子
     */
    fun deleteArticle(articleId: Int) {
        launch {
            val result = commonRepository.deleteCommunityArticle(articleId)
            withContext(commonProvider.main) {
                if (result?.success == true) {
                    // Only the article id is filled in on the bean.
                    deleteResult.value = SuccessStatusBean(articleId)
                } else {
                    errorLiveData.value = ErrorUiModel(result?.message ?: "")
                }
            }
        }
    }
}
