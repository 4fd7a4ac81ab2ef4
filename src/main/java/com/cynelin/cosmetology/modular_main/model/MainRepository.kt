/*
 * Builds request maps for the update check and the community banner list, sends each through the
 * inherited request call and turns the reply into a typed BaseResponse with parseResponse.
 */
package com.cynelin.cosmetology.modular_main.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_main.bean.UpdateBean

/** 主页Repository */
class MainRepository : BaseRepository() {

    /** 版本更新 */
    suspend fun appUpdate(): BaseResponse<UpdateBean> {
        // The client name and version are fixed strings, so every update check sends the same
        // values.
        val bodyMap = hashMapOf(
            Pair("client", "android"),
            Pair("clientVersion", "1.9.7")
        )
        return parseResponse(request("app/platform/appUpdate", bodyMap), object : TypeToken<UpdateBean>() {}.type)
    }

    /**
     *  请求Banner
     * */
    suspend fun getBanner(type: Int): BaseResponse<List<BannerBean>> {
        val bodyMap = hashMapOf(
            Pair("position", type)
        )
        // The anonymous TypeToken subclass keeps the List<BannerBean> element type past erasure,
        // so parsing can build typed banners.
        return parseResponse(
            request("app/community/getCommunityHeadBanner", bodyMap),
            object : TypeToken<List<BannerBean>>() {}.type
        )
    }

}
