/*
 * Loads startup configuration by sending a get for a fixed path through the shared service and
 * decoding the body as ConfigDataBean.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.ConfigDataBean
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class SplashRepository : BaseRepository(){
    suspend fun getConfig(): BaseResponse<ConfigDataBean> {
        return safeApiCall {
            // An anonymous TypeToken subclass keeps the target type at runtime for executeAuto.
            val type = object : TypeToken<ConfigDataBean?>() {}.type
            executeAuto(get(JbsRetrofitClient.instance.getService2(), "app/record/getFirstPageShow"), type)
        }
    }

}
