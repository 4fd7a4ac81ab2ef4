/*
 * Keeps the current UserInfo as Gson JSON under the "userInfo" key of the default MMKV store.
 * Every read decodes and parses it again without caching. saveUserInfo also sets the crash-report
 * user id, and clearUserInfo removes both the user record and the stored "deviceId".
 */
package com.cynelin.cosmetology.modular_base.util2

import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV

object UserInfoStore {

    @JvmStatic
    fun getUserInfo(): UserInfo {
        val userInfoStr = MMKV.defaultMMKV().decodeString("userInfo")
        return Gson().fromJson(userInfoStr, UserInfo::class.java)
    }

    @JvmStatic
    fun getUserInfoOrNull(): UserInfo? {
        // Returns null when nothing is stored, since Gson.fromJson yields null for null input.
        val userInfoStr = MMKV.defaultMMKV().decodeString("userInfo")
        return Gson().fromJson(userInfoStr, UserInfo::class.java)
    }

    @JvmStatic
    fun doNothingOne(){

    }



    fun saveUserInfo(info: UserInfo?) {
        // A null info is ignored, leaving any stored record and crash-report id as they were.
        info?.let {
            MMKV.defaultMMKV().encode("userInfo", Gson().toJson(it))
            CrashReport.setUserId(it.id.toString())
        }
    }

    /**
     * Goes through getUserInfo, so each call re-reads and re-parses the stored JSON.
     */
    fun getCustomerId2(): Int {

        return getUserInfo().customerId
    }

    fun getUserId(): Int {

        return getUserInfo().id
    }




    fun clearUserInfo() {

        MMKV.defaultMMKV().removeValueForKey("deviceId")
        MMKV.defaultMMKV().removeValueForKey("userInfo")
    }

    @JvmStatic
    fun doNothingTwo(){

    }
}
