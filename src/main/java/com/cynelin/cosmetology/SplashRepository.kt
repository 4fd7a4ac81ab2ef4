/*
 * Loads the data needed at splash time: a banner list and the home page display configuration.
 * Each suspend method sends a request through the BaseRepository helpers, builds a Gson type for
 * its result, and parses the raw body into a typed BaseResponse. The two methods share no state
 * and can be called in any order.
 */
package com.cynelin.cosmetology

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_function.bean.ConfigDataBean

class SplashRepository : BaseRepository() {
    /***
     * 获取广告横幅
     *
     * */
    suspend fun getBanner(): BaseResponse<List<BannerBean>> {
        // The banner position is sent as the only request parameter.
        val map = hashMapOf("position" to 5)
        val body = requestWithParams("app/community/getCommunityHeadBanner", map)
        // An anonymous TypeToken subclass keeps the List<BannerBean> element type, which erasure
        // would otherwise drop before Gson parses the body.
        val type = object : TypeToken<List<BannerBean>>() {}.type
        return parseResponse(body, type)
    }
    /***
     * 获取首页展示配置
     *
     * */
    suspend fun getConfig(): BaseResponse<ConfigDataBean> {
        // Sends no parameters, unlike getBanner, and uses the path kept in AppUrls.
        val body = request(AppUrls.FIRST_PAGE_SHOW_PATH)
        val type = object : TypeToken<ConfigDataBean>() {}.type
        return parseResponse(body, type)
    }
    
}
