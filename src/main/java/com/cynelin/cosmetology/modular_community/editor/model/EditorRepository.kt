/*
 * Wraps the community editor's server calls: publishing and editing an article, fetching hot
 * topics, and paging the accounts the current user follows. Each method builds a map of request
 * fields, sends it through the inherited postJson or request helper, and passes the response to
 * parseResponse with a TypeToken for the expected payload. The methods keep no state between
 * calls.
 */
package com.cynelin.cosmetology.modular_community.editor.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.bean.EditorAtUserBean
import com.cynelin.cosmetology.modular_community.bean.EditorTopicBean
import com.cynelin.cosmetology.modular_function.bean.EditorImageIds

class EditorRepository : BaseRepository() {


    /**
     * 发表文章
     *
     * @param title 文章标题
     * @param type 文章板块分类
     * @param articleSummary 摘要（副标题）
     * @param globalImageList 全局图片列表
     * @param pubHotTopicId 热点上的话题，有就传，没有不用传
     * @param city 城市
     * @param picture 视频封面
     */
    suspend fun addCommunityArticle(
        title: String? = null,
        type: Int,
        content: String,
        articleSummary: String? = null,
        globalImageList: List<EditorImageIds>? = null,
        pubHotTopicId: Int? = null,
        picture: String? = null,
        city: String? = null,
    ): BaseResponse<Any> {

        // Every key goes into the map even when its argument is null, so optional fields reach
        // postJson as null entries instead of being dropped here.
        val map = hashMapOf(
            "title" to title,
            "articleSummary" to articleSummary,
            "type" to type,
            "content" to content,
            "globalImageList" to globalImageList,
            "pubHotTopicId" to pubHotTopicId,
            "picture" to picture,
            "city" to city,
        )

        val response = postJson(
            "app/community/addCommunityArticle", map
        )
        // The anonymous TypeToken subclass keeps the generic type at runtime despite erasure; Any
        // means the payload is not read into a specific bean.
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }


    /**
     * 修改文章
     *
     * @param articleId 文章id
     * @param title 文章标题
     * @param articleSummary 摘要（副标题）
     * @param pubHotTopicId 热点上的话题，有就传，没有不用传
     */
    suspend fun updateCommunityArticle(
        articleId: Int,
        title: String,
        content: String,
        articleSummary: String? = null,
        pubHotTopicId: Int?,
    ): BaseResponse<Any> {

        // The article id is sent under the key "id"; pubHotTopicId has no default, so callers must
        // pass null when there is no topic.
        val map = hashMapOf(
            "id" to articleId,
            "title" to title,
            "content" to content,
            "articleSummary" to articleSummary,
            "pubHotTopicId" to pubHotTopicId,
        )

        val response = postJson(
            "app/community/updateCommunityArticle", map
        )
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }


    /**
     * 获取所有可用的热门话题列表
     */
    suspend fun getTopicList(): BaseResponse<List<EditorTopicBean>> {
        // No parameters are sent, so the topic list is not paged.
        val response = request("app/pub/hotTopic/getAppList")
        return parseResponse(response, object : TypeToken<List<EditorTopicBean>>() {}.type)
    }


    /**
     * 获取关注用户列表
     */
    suspend fun getUserFollowList(currentPage: Int): BaseResponse<RefreshBaseBean2<EditorAtUserBean>> {

        // Page size is fixed at 10, so currentPage 3 asks for items 21 to 30; userId is read from
        // UserInfoStore on every call.
        val map = hashMapOf(
            "currPage" to currentPage,
            "pageSize" to 10,
            "userId" to UserInfoStore.getUserInfo().id
        )

        val response = postJson("app/userCenter/getUserFollowList", map)
        return parseResponse(
            response, object :
                TypeToken<RefreshBaseBean2<EditorAtUserBean>>() {}.type
        )
    }

}
