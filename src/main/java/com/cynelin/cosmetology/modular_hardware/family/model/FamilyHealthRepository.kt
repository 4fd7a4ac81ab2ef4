/*
 * Wraps the family-member network calls: each suspend method builds its request parameters, sends
 * them through the inherited get or post with a relative path, and hands the response to
 * parseResponse. The anonymous TypeToken subclasses keep the full generic type, such as
 * List<FamilyUserBean>, available at runtime, which Gson needs because Kotlin erases type
 * arguments. No method holds state, so calls can be made in any order. The current user's id is
 * read from UserInfoStore only for the captcha request.
 */
package com.cynelin.cosmetology.modular_hardware.family.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_hardware.bodyfat.bean.FamilyInfo
import com.cynelin.cosmetology.modular_hardware.family.bean.FamilyAddUserBean
import com.cynelin.cosmetology.modular_hardware.family.bean.FamilyReportBean
import com.cynelin.cosmetology.modular_hardware.fat.bean.DistributionUserBean
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class FamilyHealthRepository : BaseRepository() {

    /**
     * The code argument goes out under the key captcha, and the current user's id is added under
     * uid along with a fixed type value.
     */
    suspend fun addFamilyUserCaptcha(mobile: String?, volidateCode: String? = null): BaseResponse<FamilyAddUserBean> {
        val map = hashMapOf<String, Any?>(
            "mobile" to mobile,
            "captcha" to volidateCode,
            "uid" to UserInfoStore.getUserId(),
            "type" to "addFamilyUserCaptcha"
        )
        val response = post("admin/common/mobile/captcha",map)
        val type = object : TypeToken<FamilyAddUserBean>() {}.type
        return parseResponse(response, type)
    }


    suspend fun getFamilyList(): BaseResponse<List<FamilyUserBean>> {
        val response = get("app/index/appFamilyUserList")
        val type = object : TypeToken<List<FamilyUserBean>>() {}.type
        return parseResponse(response, type)
    }

    suspend fun getFamilyReportHome(familyId: Int): BaseResponse<FamilyReportBean> {
        val map = hashMapOf<String, Any?>("familyId" to familyId)
        val response = get("app/familyUser/familyUserReport",map)
        val type = object : TypeToken<FamilyReportBean>() {}.type
        return parseResponse(response, type)
    }

    suspend fun downloadFile(): ResponseBody? {
        // Returns the raw body without parsing. Passing the current time in milliseconds as v
        // gives each request its own query value, so two calls never produce the same URL.
        return get("admin/common/captcha.jpg",hashMapOf("v" to System.currentTimeMillis()))
    }

    suspend fun addFamily(
        mobile: String,
        validateCode: String,
        remark: String? = null
    ): BaseResponse<Any> {
        val map = hashMapOf<String, Any?>(
            "mobile" to mobile,
            "validateCode" to validateCode,
            "remark" to remark
        )

        val response = post("app/index/addFamilyUser", map)

        val type = object : TypeToken<Any>() {}.type
        return parseResponse(response, type)
    }

    /**
     * Uses the same endpoint as addFamily, but posts the whole FamilyInfo object instead of a map
     * and reads the reply as a DistributionUserBean.
     */
    suspend fun addFamilyNew(familyInfo: FamilyInfo): BaseResponse<DistributionUserBean> {
        val response = post("app/index/addFamilyUser", familyInfo)
        val type = object : TypeToken<DistributionUserBean>() {}.type
        return parseResponse(response, type)
    }

    suspend fun deleteFamily(familyId: Int): BaseResponse<Any> {
        // The id is sent under the key id, not familyId.
        val map = hashMapOf<String, Any?>(
            "id" to familyId
        )

        val response = post("app/index/delFamilyUser", map)

        val type = object : TypeToken<Any>() {}.type
        return parseResponse(response, type)
    }

    suspend fun updateFamilyMark(
        id: Int,
        remark: String
    ): BaseResponse<Any> {
        val map = hashMapOf<String, Any?>(
            "id" to id,
            "remark" to remark
        )

        val response = post("app/index/updateFamilyUserInfo", map)

        val type = object : TypeToken<Any>() {}.type
        return parseResponse(response, type)
    }

    suspend fun addImage(
        image: MultipartBody.Part
    ): BaseResponse<String> {
        // The multipart part is posted as is, and the result data is parsed as a plain String.
        val response = post("manage/publishNews/addImage", image)

        val type = object : TypeToken<String>() {}.type
        return parseResponse(response, type)
    }

}
