/*
 * Exposes the login, SMS-code, registration, user-info and home-config requests as suspend
 * functions, each fetching the service from JbsRetrofitClient.getService2() per call. Most methods
 * pass the service call to executeResponse inside apiCall, so they share one way of producing a
 * BaseResponse. getConfig instead names its endpoint path and hands the result type to
 * executeAuto. downloadFile skips apiCall and returns the raw ResponseBody.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.ConfigDataBean
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.login.User
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient
import okhttp3.ResponseBody

/**
 * 登录用Repository
 */
class LoginRepository : BaseRepository() {

    /**
     * @param  mobile 用户登录名
     * @param  type    验证码类型
     */
    suspend fun getSmsCode(mobile: String, type: String): BaseResponse<UserInfo> {
        // The type argument is passed through unchanged, so the same request serves every kind of
        // code the server knows.
        return apiCall { executeResponse(JbsRetrofitClient.getService2().getSmsCode(mobile, type)) }
    }


    /**
     * 用户名密码登录
     */
    suspend fun login(name: String, pwd: String): BaseResponse<UserInfo> {
        return apiCall {
            executeResponse(JbsRetrofitClient.getService2().login(name, pwd))
        }
    }

    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(): BaseResponse<UserInfo> {
        return apiCall {
            executeResponse(JbsRetrofitClient.getService2().getUserInfo())
        }
    }

    /**
     * 注册
     */
    suspend fun register(mobile: String, volidateCode: String): BaseResponse<User> {
        // Unlike the login methods, this returns a BaseResponse of User rather than UserInfo.
        return apiCall {
            executeResponse(JbsRetrofitClient.getService2().register(mobile, volidateCode))
        }
    }

    /**
     * 验证验证码
     *
     * @param  mobile 用户登录名
     * @param  volidateCode    验证码
     * @param  type    验证码类型
     */
    suspend fun verficationCode(
        mobile: String,
        volidateCode: String,
        type: String
    ): BaseResponse<Void> {
        // With Void as the payload type, callers can only read the response's status fields.
        return apiCall {
            executeResponse(
                JbsRetrofitClient.getService2()
                    .checkVerificationCode(mobile, volidateCode, type)
            )
        }
    }


    /**
     * 获取首页配置
     */
    suspend fun getConfig(): BaseResponse<ConfigDataBean> {
        return apiCall {
            val service = JbsRetrofitClient.getService2()
            // The endpoint is given as a relative path here rather than through a dedicated
            // service method.
            val call = get(service, "app/record/getFirstPageShow")

            // The anonymous TypeToken subclass yields a reflect Type for ConfigDataBean, which is
            // handed with the call to executeAuto.
            val t = object : TypeToken<ConfigDataBean>() {}.type
            // The labelled return makes this value the result of the apiCall lambda, not of
            // getConfig directly.
            return@apiCall executeAuto<ConfigDataBean>(call, t)
        }
    }

    /**
     *
     * 验证码登录接口
     */
    suspend fun loginCode(mobile: String, code: String): BaseResponse<UserInfo> {
        return apiCall {
            executeResponse(JbsRetrofitClient.getService2().loginCode(mobile, code))
        }
    }
    /**
     *
     * 获取验证码接口
     */
    suspend fun downloadFile(): ResponseBody {
        // Appending the current milliseconds as v makes every request URL different, so two calls
        // never ask for the same address.
        return get(
            JbsRetrofitClient.getService2(),
            "https://admin.service.example/auth/common/captcha.jpg?v=${System.currentTimeMillis()}"
        )
    }
}
