/*
 * Holds relative endpoint paths, as compile-time constants, for uploading weighing body-fat data
 * and binding a device.
 */
package com.cynelin.cosmetology.modular_hardware_export

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

/**
 * 功能：FatIUploadUrls
 */
class FatIUploadUrls : BaseUrl() {

    companion object {
        /** 上传称重体脂数据 */
        const val importBodyDataUrl = "app/body/importBodyData"

        /** 绑定设备 */
        const val bindDeviceUrl = "app/device/bind"
    }
}
