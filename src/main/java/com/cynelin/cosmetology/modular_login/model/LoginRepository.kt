/*
 * Wraps the login module's HTTP calls. Each suspend method packs its arguments into a HashMap
 * keyed by the server's field names, sends it through an inherited BaseRepository helper, and
 * passes the raw result to parseBody with a Gson type token for the expected payload. The helper
 * differs by call: login uses postWithDevice, equipmentAdd uses postAuthed, and the rest use
 * postParams or get. Only downloadFile skips parsing and returns the ResponseBody itself. The
 * class declares no fields of its own.
 */
package com.cynelin.cosmetology.modular_login.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_function.bean.ConfigDataBean
import com.cynelin.cosmetology.modular_login.bean.User
import okhttp3.ResponseBody

class LoginRepository : BaseRepository() {
    suspend fun login(name: String, pwd: String, deviceCode: String): BaseResponse<UserInfo> {
        val map = hashMapOf<String, Any>()
        map["username"] = name
        map["password"] = pwd
        val rst = postWithDevice("admin/login", map, deviceCode)
        // The anonymous TypeToken subclass keeps the full type at runtime despite erasure, so
        // parseBody knows what to build; every parsing method here repeats this pattern.
        val token = object: TypeToken<UserInfo>() {}.type
        return parseBody(rst, token)
    }

    suspend fun loginCode(mobile: String, code: String): BaseResponse<UserInfo> {
        val map = hashMapOf<String, Any>()
        map["mobile"] = mobile
        map["smsCode"] = code
        val rst = postParams("admin/sms/login", map)
        val token = object: TypeToken<UserInfo>() {}.type
        return parseBody(rst, token)
    }

    suspend fun getUserInfo(): BaseResponse<UserInfo> {
        val rst = get("app/baseUser/getUserInfo")
        val token = object: TypeToken<UserInfo>() {}.type
        return parseBody(rst, token)
    }

    suspend fun register(mobile: String, volidateCode: String): BaseResponse<User> {
        val map = hashMapOf<String, Any>()
        map["mobile"] = mobile
        map["volidateCode"] = volidateCode
        val rst = postParams("admin/register", map)
        val token = object: TypeToken<User>() {}.type
        return parseBody(rst, token)
    }

    suspend fun verficationCode(mobile: String, volidateCode: String, type: String): BaseResponse<Void> {
        val map = hashMapOf<String, Any>()
        map["mobile"] = mobile
        map["captcha"] = volidateCode
        map["type"] = type
        // Posts to the same path as getSmsCode; the extra captcha entry carrying volidateCode is
        // what sets the two requests apart.
        val rst = postParams("admin/common/mobile/captcha", map)
        // Void declares that no payload object is expected in the response.
        val token = object: TypeToken<Void>() {}.type
        return parseBody(rst, token)
    }

    suspend fun getSmsCode(mobile: String, type: String): BaseResponse<UserInfo> {
        val map = hashMapOf<String, Any>()
        map["mobile"] = mobile
        map["type"] = type
        val rst = postParams("admin/common/mobile/captcha", map)
        val token = object: TypeToken<UserInfo>() {}.type
        return parseBody(rst, token)
    }

    // fetches the captcha image; the timestamp makes each request unique
    suspend fun downloadFile(): ResponseBody {
        val map = hashMapOf<String, Any>()
        map["v"] = System.currentTimeMillis()
        return get("admin/common/captcha.jpg", map)
    }

    suspend fun getConfig(): BaseResponse<ConfigDataBean> {
        val rst = get("app/record/getFirstPageShow")
        val token = object: TypeToken<ConfigDataBean>() {}.type
        return parseBody(rst, token)
    }

    suspend fun equipmentAdd(deviceCode: String,deviceName:String,deviceType:String,loginAddress:String): BaseResponse<Int> {
        val map = hashMapOf<String, Any>()
        map["deviceCode"] = deviceCode
        map["deviceName"] = deviceName
        map["deviceType"] = deviceType
        map["loginAddress"] = loginAddress
        // This is the only call here that goes through postAuthed rather than postParams.
        val rst = postAuthed("app/loginDevice/insert", map)
        val token = object: TypeToken<Int>() {}.type
        return parseBody(rst, token)
    }
}
