/*
 * Posts another person's sex, birthday, optional height and type to the server, and parses the
 * reply into the record the server opens for that person's test.
 */
package com.cynelin.cosmetology.modular_hardware.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.OtherInformationBean

class OtherTestRepository : BaseRepository() {

    suspend fun addInformation(sex: Int, birthday: String, type: Int, height: String? = null):
            BaseResponse<OtherInformationBean> {
        val map = hashMapOf<String, Any?>()
        map["sex"] = sex
        map["birthday"] = birthday
        map["height"] = height
        map["type"] = type

        val response = post(url = "app/others/addInformation", map)
        // The anonymous TypeToken subclass keeps OtherInformationBean as the type that
        // parseResponse reads the data into.
        var typeToken = object : TypeToken<OtherInformationBean>() {}.type
        return parseResponse(response, typeToken)
    }

}
