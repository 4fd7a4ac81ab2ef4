/*
 * Wraps community-related server calls so callers get a typed BaseResponse. Each method runs its
 * request inside apiCall on JbsRetrofitClient.service2, then unwraps the reply with
 * executeResponse, or with parseResponseBody when the call goes by URL path.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.community.CommunityBeanBase
import com.cynelin.cosmetology.bean.community.CommunityDetail
import com.cynelin.cosmetology.bean.home.BannerBean
import com.cynelin.cosmetology.bean.request.CollectionRequest
import com.cynelin.cosmetology.bean.request.CommunityDetailRequest
import com.cynelin.cosmetology.bean.request.CommunityRequest
import com.cynelin.cosmetology.bean.request.DeleteRequestBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient
import com.cynelin.cosmetology.util.UserManager

/**
 * 社区仓库
 */
class CommunityRepository: BaseRepository(){
    /**
     * 关键字搜索帖子
     */
    suspend fun getCommunityArticle(keyWord:String,currPage:Int,pageSize:Int,userId:Int): BaseResponse<CommunityBeanBase> {
        return apiCall {
            // CommunityRequest takes currPage, keyWord, pageSize, userId in that order, which
            // differs from this method's parameter order.
            executeResponse(JbsRetrofitClient.service2.getCommunityArticle(CommunityRequest(currPage,keyWord,pageSize,userId)))
        }
    }


    /**
     * 取消收藏
     */
    suspend fun deleteCollection(id:Int): BaseResponse<Any> {
        return apiCall {
            // The delete request carries a list of ids, so the single id is wrapped in a
            // one-element list, e.g. id 7 is sent as [7].
            executeResponse(JbsRetrofitClient.service2.deleteCollection(DeleteRequestBean(ArrayList<Int>().apply { add(id) })))
        }
    }

    /**
     * 获取社区详情
     */
    suspend fun getCommunityArticleDetail(articleId:Int,userId:Int): BaseResponse<CommunityDetail> {
        return apiCall {
            executeResponse(JbsRetrofitClient.service2.getCommunityArticleDetail(CommunityDetailRequest(articleId,userId)))
        }
    }


    /**
     * 收藏文章
     */
    suspend fun addCollection(id:Int): BaseResponse<Int> {
        return  apiCall {
            // The user id comes from UserManager, not from a parameter, and the third field is
            // always 0.
            executeResponse(JbsRetrofitClient.service2.addCollection(CollectionRequest(UserManager.getUserInfo().id,id,0)))
        }
    }

    suspend fun getBanner() : BaseResponse<List<BannerBean>>{
        return apiCall {
            val map = HashMap<String, String>()
            map["position"] = 2.toString()
            // The banner list is fetched by URL path with a string query map, where position is
            // always "2".
            val body = requestByUrl(JbsRetrofitClient.service2, "app/community/getCommunityHeadBanner", map)
            // The anonymous TypeToken keeps the generic List<BannerBean> type so the body can be
            // parsed into that list.
            parseResponseBody(body, object : TypeToken<List<BannerBean>>() {}.type)
        }
    }

}
