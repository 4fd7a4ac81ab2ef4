/*
 * Sends a single "user" string through the inherited submitRequest rather than postRequest and
 * parses the reply into UserInfo via a Gson TypeToken type.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.net.BaseRepository

class EditorNameRepository : BaseRepository() {
    suspend fun updateUserInfo( user: String
    ): BaseResponse<UserInfo> {
        val request = hashMapOf<String, Any>(
            "user" to user
        )
        val response = submitRequest("app/baseUser/updateUserInfo", request)
        val responseType = object : TypeToken<UserInfo>() {}.type
        return parseResponse(response, responseType)
    }
}
