/*
 * Sends one body record to the server's import endpoint and turns the raw reply into a typed
 * response that carries a PointBean.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.OtherBodyRecord
import com.cynelin.cosmetology.modular_main_export.bean.PointBean

class FatForOtherRepository:BaseRepository() {
    suspend fun uploadBodyData(bodyRecord:OtherBodyRecord):BaseResponse<PointBean>{
        val postResp = post("app/others/importOthersBodyData",bodyRecord)
        // The anonymous TypeToken subclass keeps the generic type at runtime, so parseResponse can
        // read the reply as PointBean.
        return parseResponse(postResp,object : TypeToken<PointBean>() {}.type)
    }
}
